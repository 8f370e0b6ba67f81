/*
 * One home list entry, wrapping the article data shown in its row.
 */
package com.brataren.pubbenefit.home.vo;

public class HomeData {
    public ArticleData homeArticle;
}
