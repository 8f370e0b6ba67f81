/*
 * One row of the home list. Its itemType picks the layout and the binder, and either the banner
 * slides or a single article supplies the content.
 */
package com.brataren.pubbenefit.home.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeMultiItem implements MultiItemEntity, Serializable {
    //文章
    public static final int TYPE_ARTICLE = 0;
    //文章+图片
    public static final int TYPE_ARTICLE_PIC = 1;
    //图集三张图片
    public static final int TYPE_PIC = 2;
    //图集一张图片
    public static final int TYPE_ONE_PIC = 3;
    //视频
    public static final int TYPE_VIDEO = 4;
    //项目
    public static final int TYPE_PROJECT = 5;
    //志愿者
    public static final int TYPE_VOLUNTEER = 6;

    /**
     * Set apart from the feed types 0 to 6; banner rows read bannerData instead of articleData.
     */
    public static final int TYPE_BANNER = 105;

    /**
     * Defaults to 0, so an item whose type is never set binds as a plain article.
     */
    private int itemType;
    private ArrayList<HomeBannerData> bannerData;
    private ArticleData articleData;

    public ArrayList<HomeBannerData> getBannerData() {
        return bannerData;
    }

    public void setBannerData(ArrayList<HomeBannerData> bannerData) {
        this.bannerData = bannerData;
    }

    public ArticleData getArticleData() {
        return articleData;
    }

    public void setArticleData(ArticleData articleData) {
        this.articleData = articleData;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
