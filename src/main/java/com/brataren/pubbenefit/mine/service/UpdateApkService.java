package com.brataren.pubbenefit.mine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brataren.pubbenefit.cmmon.Constants;
import com.brataren.pubbenefit.util.UpdateApkUtils;

/**
 * Downloads the new APK from the uri the update check stored in Constants.updateApkUrl and hands
 * it to the installer, both through UpdateApkUtils.
 */
public class UpdateApkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!UpdateApkUtils.isDownLoadApk()) {
            new UpdateApkUtils(getApplicationContext()).downFile(Constants.updateApkUrl);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
