/*
 * Detail of one picture article: metadata, share link, the viewer's collect and support flags, and
 * the pictures to page through.
 */
package com.brataren.pubbenefit.home.vo;

import java.util.ArrayList;

public class HomeListDetailData {
    public String articleId;
    public String title;
    public String origin;
    public String supportNumber;
    public int commentNumber;
    public long createTime;
    public String shareUrl;
    public boolean collect;//是否收藏
    public boolean support;//是否点赞
    public ArrayList<PictureDetail> pictureContents;
}
