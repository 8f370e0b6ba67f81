/*
 * Wraps one entry of the video list response; the fragment reads homeArticle from it to build each
 * row.
 */
package com.brataren.pubbenefit.video.vo;

import com.brataren.pubbenefit.home.vo.ArticleData;

public class VideoListBean {
    private ArticleData homeArticle;

    public ArticleData getHomeArticle() {
        return homeArticle;
    }

    public void setHomeArticle(ArticleData homeArticle) {
        this.homeArticle = homeArticle;
    }
}
