/*
 * Binds a list of head-image URL strings into a row of circular avatars. convert casts each item
 * to String and hands it to loadHeadImage, which has Glide load that URL into iv_head_applied.
 */
package com.brataren.pubbenefit.video.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;

import java.util.List;

public class AppliedHeadAdapter extends BaseQuickAdapter{
    public AppliedHeadAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        loadHeadImage(helper, (String) item);
    }

    /**
     * A failed load shows the same head icon that is used as the placeholder, and both are cropped
     * to a circle.
     */
    protected void loadHeadImage(BaseViewHolder helper, String item) {
        Glide.with(mContext).load(item).apply(new RequestOptions().placeholder(R.mipmap.head).circleCrop().error(R.mipmap.head)).into((ImageView) helper.getView(R.id.iv_head_applied));
    }
}
