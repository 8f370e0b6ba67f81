package com.brataren.pubbenefit.cmmon;

public class Constants {
    /**
     * Set by the update check to the new version's APK uri, which UpdateApkService downloads.
     */
    public static String updateApkUrl;
}
