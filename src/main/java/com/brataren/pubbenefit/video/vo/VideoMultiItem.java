/*
 * Wraps one ArticleData as a row of the video list for a multi-type BaseQuickAdapter. The fragment
 * creates one per response entry and sets its type to TYPE_Video.
 */
package com.brataren.pubbenefit.video.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brataren.pubbenefit.home.vo.ArticleData;

import java.io.Serializable;

public class VideoMultiItem implements MultiItemEntity, Serializable {
    public static final int TYPE_Video = 0;
    private int itemType;
    private ArticleData articleData;

    public ArticleData getArticleData() {
        return articleData;
    }

    public void setArticleData(ArticleData articleData) {
        this.articleData = articleData;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // Reports TYPE_Video (0) whatever value setItemType stored.
        return TYPE_Video;
    }
}
