package com.brataren.pubbenefit.video.vo;

import java.io.Serializable;

/**
 * One comment as the comment list and addComment replies carry it. goldCoin is set only on an
 * addComment reply that rewards coins.
 */
public class CommentListBean implements Serializable {
    private String commentId;
    private String userId;
    private String content;
    private String nickName;
    private long createTime;
    private String headPicture;
    private long goldCoin;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public long getGoldCoin() {
        return goldCoin;
    }
}
