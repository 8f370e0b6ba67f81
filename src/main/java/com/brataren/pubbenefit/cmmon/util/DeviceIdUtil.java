package com.brataren.pubbenefit.cmmon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brataren.pubbenefit.approot.MyApplication;

import java.util.UUID;

/**
 * 设备标识：a random UUID made on first use and kept in the app's preferences.
 */
public class DeviceIdUtil {

    private static final String KEY_UUID = "mobileUuid";
    private static String mobileUuid;

    public static synchronized String getMobileUuid() {
        if (mobileUuid == null) {
            SharedPreferences sp = MyApplication.getAppContext()
                    .getSharedPreferences("device", Context.MODE_PRIVATE);
            mobileUuid = sp.getString(KEY_UUID, null);
            if (mobileUuid == null) {
                mobileUuid = UUID.randomUUID().toString();
                sp.edit().putString(KEY_UUID, mobileUuid).apply();
            }
        }
        return mobileUuid;
    }
}
