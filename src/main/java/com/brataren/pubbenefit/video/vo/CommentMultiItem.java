/*
 * One row of a multi-type comment list. getItemType returns whatever setItemType stored, and
 * multi-item adapters of BaseQuickAdapter use that value to pick a layout. The remaining fields
 * are independent slots that callers fill as needed.
 */
package com.brataren.pubbenefit.video.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentMultiItem implements MultiItemEntity, Serializable {
    /**
     * The type constants are distinct values from 0 to 7; an item whose type was never set reports
     * 0, which is TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;//没有价值的评论
    public static final int TYPE_ITEM = 1;//普通评论
    public static final int TYPE_Web = 2;
    public static final int TYPE_SupportTitle = 3;
    public static final int TYPE_Sofa = 4;
    public static final int TYPE_Cover = 5;
    public static final int TYPE_Web_Project = 6;
    public static final int TYPE_Applied = 7;//已报名的人

    private int itemType;
    private CommentListBean commentListBean;
    /**
     * Stored apart from commentListBean, with no link between the two kept here.
     */
    private List<CommentListBean> childrenList;
    //是否展开
    private boolean isShow;
    private ArticleDetailBean videoDetail;
    private String htmlUrl;
    /**
     * Set independently of childrenList; nothing ties it to that list's size.
     */
    private int replyCount;
    private ArrayList<String> volunteerHeads;

    public ArrayList<String> getVolunteerHeads() {
        return volunteerHeads;
    }

    public void setVolunteerHeads(ArrayList<String> volunteerHeads) {
        this.volunteerHeads = volunteerHeads;
    }

    public ArticleDetailBean getVideoDetail() {
        return videoDetail;
    }

    public void setVideoDetail(ArticleDetailBean videoDetail) {
        this.videoDetail = videoDetail;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public int getItemType() {
        // Returns the stored type as set.
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCommentListBean(CommentListBean commentListBean) {
        this.commentListBean = commentListBean;
    }

    public CommentListBean getCommentListBean() {
        return commentListBean;
    }

    public List<CommentListBean> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<CommentListBean> childrenList) {
        this.childrenList = childrenList;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

}
