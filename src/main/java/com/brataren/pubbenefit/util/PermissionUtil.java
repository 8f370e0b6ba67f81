/*
 * Checks and requests the storage runtime permissions used for saving pictures, downloading
 * updates and reading the gallery. The has methods only read the current grant, and the methods
 * named check only open the system dialog without waiting. A caller must therefore take the answer
 * in onRequestPermissionsResult under the matching request code, and then check the grant again
 * before acting.
 */
package com.brataren.pubbenefit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission requests. The result arrives in the activity's onRequestPermissionsResult
 * with the request code used here: 1100 save picture, 1101 download update, 1102 image picker.
 */
public class PermissionUtil {

    public static final int REQUEST_SAVE_PICTURE = 1100;
    public static final int REQUEST_UPDATE = 1101;
    public static final int REQUEST_SELECT_IMAGE = 1102;

    /**
     * Read and write are requested together for both saving and updating, but hasPermission
     * afterwards tests only the write grant.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否可以保存图片
     */
    public static boolean hasPermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void checkReadPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_SAVE_PICTURE);
    }

    /**
     * 图片选择器读取相册
     */
    public static void checkPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SELECT_IMAGE);
    }

    /**
     * 是否可以下载安装包
     */
    public static boolean hasUpdatePermission(Activity activity) {
        // An update download needs the same write grant as saving a picture, so this adds no check
        // of its own.
        return hasPermission(activity);
    }

    public static void checkUpdatePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_UPDATE);
    }
}
