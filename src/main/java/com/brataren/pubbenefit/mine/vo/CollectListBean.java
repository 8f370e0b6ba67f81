/*
 * Holds the list of ArticleData entries kept under homeArticle; the setter stores the given list
 * itself, without copying it.
 */
package com.brataren.pubbenefit.mine.vo;

import com.brataren.pubbenefit.home.vo.ArticleData;

import java.util.List;

public class CollectListBean {

    private List<ArticleData> homeArticle;

    public List<ArticleData> getHomeArticle() {
        return homeArticle;
    }

    public void setHomeArticle(List<ArticleData> homeArticle) {
        this.homeArticle = homeArticle;
    }
}
