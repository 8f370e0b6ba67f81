/*
 * One home banner slide: image, title, and the ids and type its click opens.
 */
package com.brataren.pubbenefit.home.vo;

public class HomeBannerData {
    public String articleId;
    public String htmlUrl;
    public String title;
    public int status;
    public int slideType;
    public String focusImg;

}
