/*
 * Converts between dp and px using the display density, rounding to the nearest value, and formats
 * counts for display.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;

public class Util {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values half up: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 数量显示：10000 及以上显示为 "1.2万"
     */
    public static String numToStr(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(java.util.Locale.US, "%.1f万", num / 10000f);
    }
}
