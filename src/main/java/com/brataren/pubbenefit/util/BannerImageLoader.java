package com.brataren.pubbenefit.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.d.a.j;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Both transforms apply in the order given: j first, then GlideRoundTransform with 3.
        Glide.with(context).b(path).a(new j(), new GlideRoundTransform(context, 3)).into(imageView);
    }
}
