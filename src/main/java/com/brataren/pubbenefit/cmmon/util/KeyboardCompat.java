package com.brataren.pubbenefit.cmmon.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * With a translucent status bar (and no full screen) adjustResize works once the content fits the
 * system windows; otherwise SoftInputAdjuster resizes the content itself.
 */
public class KeyboardCompat {

    public static boolean shouldAdjust(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                && (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static void adjust(View contentView) {
        if (contentView instanceof ViewGroup && ((ViewGroup) contentView).getChildCount() > 0) {
            ((ViewGroup) contentView).getChildAt(0).setFitsSystemWindows(true);
            contentView.requestApplyInsets();
        }
    }
}
