// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry; a share service): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: hands the text and the web page's title and link to the platform's app with a
 * plain send intent, then reports onStart and onResult on the main thread, or onError when the
 * app is missing or takes no such intent.
 */
public class ShareAction {

    private final Activity activity;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(platform);
                }
                Throwable failure = null;
                if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
                    failure = new IllegalStateException(platform + " app is not installed");
                } else {
                    try {
                        activity.startActivity(sendIntent());
                    } catch (ActivityNotFoundException e) {
                        failure = e;
                    }
                }
                if (callback != null) {
                    if (failure == null) {
                        callback.onResult(platform);
                    } else {
                        callback.onError(platform, failure);
                    }
                }
            }
        });
    }

    private Intent sendIntent() {
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        } else if (web != null && web.getDescription() != null) {
            body.append(web.getDescription());
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(UMShareAPI.WECHAT_PACKAGE);
        if (web != null) {
            body.append(body.length() > 0 ? "\n" : "").append(web.toUrl());
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        return intent.putExtra(Intent.EXTRA_TEXT, body.toString());
    }
}
