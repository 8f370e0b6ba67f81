/*
 * A single shared instance whose three glideLoad overloads start a Glide load into an ImageView,
 * except when the context is a destroyed Activity; then nothing is loaded and the view keeps what
 * it shows. Two overloads use defaultImage as both placeholder and error image; the third uses
 * Glide's defaults.
 */
package com.brataren.pubbenefit.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载. Skips the load when the activity is already destroyed, where Glide would throw.
 */
public class GlideLoadUtils {

    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    private static boolean isDestroyed(Context context) {
        // Contexts that are not an Activity, such as the application context, pass this check.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public void glideLoad(Context context, String url, ImageView imageView, int defaultImage) {
        if (!isDestroyed(context)) {
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(defaultImage).error(defaultImage)).into(imageView);
        }
    }

    public void glideLoad(Context context, File file, ImageView imageView, int defaultImage) {
        if (!isDestroyed(context)) {
            Glide.with(context).load(file)
                    .apply(new RequestOptions().placeholder(defaultImage).error(defaultImage)).into(imageView);
        }
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (!isDestroyed(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
