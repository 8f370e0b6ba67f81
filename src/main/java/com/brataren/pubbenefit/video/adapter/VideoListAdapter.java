/*
 * Shows a list of videos that uses a single row type. convert casts each item to VideoMultiItem,
 * bindItem dispatches on the view type, and bindVideoItem fills the title, date, duration and
 * cover from the item's ArticleData. Rows of any other view type get no data.
 */
package com.brataren.pubbenefit.video.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.util.DateUtils;
import com.brataren.pubbenefit.video.vo.VideoMultiItem;

import java.util.List;

public class VideoListAdapter extends BaseMultiItemQuickAdapter {

    public VideoListAdapter(List data) {
        super(data);
        addItemType(VideoMultiItem.TYPE_Video, R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (VideoMultiItem)item);
    }

    protected void bindItem(BaseViewHolder holder, VideoMultiItem itemData) {
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case VideoMultiItem.TYPE_Video:
                bindVideoItem(holder, itemData);
                break;
        }
    }

    /**
     * Requires a non-null ArticleData with at least one focus image, because the first image is
     * loaded as the cover, with icon_default_pic shown while it loads. The duration is cast to int
     * before ms2HMS formats it.
     */
    private void bindVideoItem(BaseViewHolder holder, VideoMultiItem item) {
        ArticleData videoItem = item.getArticleData();
        holder.setText(R.id.tv_pic_title, videoItem.getTitle());
        holder.setText(R.id.tv_pic_time, DateUtils.getHomePageDate(videoItem.getCreateTime(),1));
        holder.setText(R.id.tv_one_count, DateUtils.ms2HMS((int) videoItem.getVideoDuration(), false));
        Glide.with(mContext).load(videoItem.getFocusImg().get(0)).
                apply(new RequestOptions().placeholder(R.mipmap.icon_default_pic)).into((ImageView) holder.getView(R.id.iv_cover));

    }
}
