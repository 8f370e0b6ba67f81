package com.brataren.pubbenefit.eventbus;

/**
 * The comment count and collect state after a change on the comments screen.
 */
public class CommentInfoEvent {

    private final int commentCount;
    private final boolean isCollect;

    public CommentInfoEvent(int commentCount, boolean isCollect) {
        this.commentCount = commentCount;
        this.isCollect = isCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isCollect() {
        return isCollect;
    }
}
