/*
 * Static helpers for screen width and height in pixels, taken from the context's display metrics,
 * and a dip-to-pixel conversion that delegates to Util.dip2px.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;

public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int convertDipToPx(Context context, int dip) {
        return Util.dip2px(context, dip);
    }
}
