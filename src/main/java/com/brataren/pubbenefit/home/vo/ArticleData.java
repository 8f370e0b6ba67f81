package com.brataren.pubbenefit.home.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One article of the home, search, video and collection lists (JSON "homeArticle"). articleType
 * picks the row layout: 0 article, 1 article with picture, 2 three pictures, 3 picture set,
 * 4 video, 5 project, 6 volunteer.
 */
public class ArticleData implements Serializable {
    public String articleId;
    public String htmlUrl;
    public String title;
    public long createTime;
    public List<String> focusImg;
    public int pictureCount;
    public int articleType;
    public int status;
    private int pv;
    private long videoDuration;
    private boolean isH5;
    private String origin;
    private int activity;

    public String getArticleId() {
        return articleId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getFocusImg() {
        return focusImg;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getPv() {
        return pv;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public boolean isH5() {
        return isH5;
    }

    public String getOrigin() {
        return origin;
    }

    public int getActivity() {
        return activity;
    }
}
