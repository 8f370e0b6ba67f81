/*
 * Adapter for the banner widget's ImageLoader. It passes each slide's path object, whatever its
 * type, straight to Glide's load, and Glide fetches the image, transforms it and sets it into the
 * given ImageView asynchronously.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Both transforms apply in the order given: CenterCrop first, then GlideRoundTransform with 3.
        Glide.with(context).load(path).apply(new RequestOptions().transforms(new CenterCrop(), new GlideRoundTransform(context, 3))).into(imageView);
    }
}
