/*
 * Sends the password-reset request. The caller fills a RequestParam with the account, new password
 * and verification code and assigns it to param, then calls request. request installs an empty
 * LoadDataResult as the result and goes through putWithApi to the find-password endpoint.
 */
package com.brataren.pubbenefit.login.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;

public class ResetPwdService extends BaseService {
    public static class RequestParam extends RequestParams {
        public String account;
        public String password;
        public String code;
    }

    public static class LoadDataResult extends ResponseResult {
    }

    public void request(ServiceListener listener, Context context) {
        this.result = new LoadDataResult();
        super.putWithApi("/api-oauth/oauth2/findPassword", listener, context);
    }
}
