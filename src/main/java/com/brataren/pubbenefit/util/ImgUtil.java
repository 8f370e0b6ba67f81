/*
 * Decodes image files at a reduced sample size.
 */
package com.brataren.pubbenefit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtil {

    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;

    /**
     * 按比例压缩：decodes the file sampled down so that it fits about 480 x 800.
     */
    public static Bitmap comp(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A 1920 x 1080 image gives max(4.0, 1.35), so scale is 4 and the result is 480 x 270.
        int scale = (int) Math.max(options.outWidth / MAX_WIDTH, options.outHeight / MAX_HEIGHT);
        options.inSampleSize = Math.max(scale, 1);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
