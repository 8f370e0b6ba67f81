package com.brataren.pubbenefit.approot;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the code that has no other one at hand.
 */
public class MyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
