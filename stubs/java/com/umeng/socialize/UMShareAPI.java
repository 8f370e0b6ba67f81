// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; a share service): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tells whether a platform's app is installed. The stand-in reports a share's outcome from
 * ShareAction.share itself, so activity results and release have nothing to do.
 */
public class UMShareAPI {

    /** Every platform here (WEIXIN, WEIXIN_CIRCLE) is served by the WeChat app. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
