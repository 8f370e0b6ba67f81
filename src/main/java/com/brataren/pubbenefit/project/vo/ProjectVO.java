/*
 * Plain holder: most fields are public and read directly, while origin and createTime are private
 * and only have getters.
 */
package com.brataren.pubbenefit.project.vo;

import java.util.List;

/**
 * One project or volunteer article in a list.
 */
public class ProjectVO {
    public String articleId;
    public String htmlUrl;
    public String title;
    public List<String> focusImg;
    public int articleType;
    /** 0 进行中 */
    public int status;
    private String origin;
    private long createTime;

    public String getOrigin() {
        return origin;
    }

    public long getCreateTime() {
        return createTime;
    }
}
