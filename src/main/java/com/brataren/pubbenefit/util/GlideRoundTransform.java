/*
 * A Glide BitmapTransformation that converts the dp radius to pixels once and rounds the corners
 * with TransformationUtils.roundedCorners. updateDiskCacheKey, equals and hashCode all derive from
 * the class name and the pixel radius, so instances with the same radius share cached results and
 * different radii do not.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 圆角：rounds the corners by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Radius in pixels, not dp.
     */
    private final int radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        radius = Util.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the bitmap keeps its size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key uses pixels, so the same dp radius gives different keys on screens of different
        // density.
        messageDigest.update((getClass().getName() + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + radius;
    }
}
