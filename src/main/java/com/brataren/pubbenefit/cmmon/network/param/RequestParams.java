/*
 * Common request fields filled when an instance is made: fixed client type and version, the device
 * id and the screen size from the application context; token starts null.
 */
package com.brataren.pubbenefit.cmmon.network.param;

import com.brataren.pubbenefit.approot.MyApplication;
import com.brataren.pubbenefit.cmmon.util.DeviceIdUtil;
import com.brataren.pubbenefit.util.DeviceUtil;

public class RequestParams {
    public String clientType = "android";// 终端类型
    public String appVersion="1.1.0";
    public String mobileUuid = DeviceIdUtil.getMobileUuid(); // 手机Id
    public String token;// 用户票据
    public int height=DeviceUtil.getScreenHeight(MyApplication.getAppContext());
    public int width=DeviceUtil.getScreenWidth(MyApplication.getAppContext());
}
