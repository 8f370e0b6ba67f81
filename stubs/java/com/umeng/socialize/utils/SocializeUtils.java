// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; a share service): only the members this app calls.
package com.umeng.socialize.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and closes a share's progress dialog without failing when its screen has gone.
 */
public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // The window is gone; the share goes on without the dialog.
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // The window is gone already.
        }
    }
}
