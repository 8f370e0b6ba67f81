package com.brataren.pubbenefit.approot;

import com.brataren.pubbenefit.BuildConfig;

/**
 * Where the API server is: BuildConfig.BASE_URL, unless the system property "pubbenefit.api"
 * points the app at another server (a test or a local run).
 */
public class AppDef {

    public static String getAPIServerAddress() {
        return System.getProperty("pubbenefit.api", BuildConfig.BASE_URL);
    }
}
