/*
 * Serializable holder for the details of one article or video, including counts, flags, images,
 * comments, volunteer data and body content. Each field has a plain getter and setter with no
 * validation or defaulting. Unset int and long fields read as 0 and unset booleans as false.
 * Collection getters return the stored instance itself, so changes a caller makes through them
 * change this bean.
 */
package com.brataren.pubbenefit.video.vo;

import com.brataren.pubbenefit.home.vo.PictureDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailBean implements Serializable {
    private String articleId;
    private String title;
    /**
     * Stored as given; no conversion or formatting happens here.
     */
    private long createTime;
    //支持数/点赞数
    private int supportNumber;
    //评论数量
    private int commentNumber;
    private String origin;//出处
    /**
     * The collect and support flags are read through isCollect and isSupport.
     */
    private boolean collect;
    private boolean support;
    /**
     * The getter returns this list itself, so callers that modify it change the bean's contents.
     */
    private ArrayList<PictureDetail> pictureContents;
    private long goldCoin;
    /**
     * The boolean field is named isSignUp, and its accessors are isSignUp and setSignUp.
     */
    private boolean isSignUp;//是否报名
    private List<String> focusImg;
    private ArrayList<CommentListBean> commentList;
    private int articleType;//文章属性
    private String shareUrl;
    private int status; //状态值
    /**
     * Kept separately from goldCoin; both are long and are set independently.
     */
    private long donGoldCoin;

    private ArrayList<String> volunteerHeads;
    /**
     * Set independently of volunteerHeads; nothing here keeps this count equal to that list's
     * size.
     */
    private int volunteerSize;
    private String content;
    /**
     * The accessors for this field are isH5 and setH5.
     */
    private boolean isH5;

    public boolean isH5() {
        return isH5;
    }

    public void setH5(boolean h5) {
        isH5 = h5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public boolean isSignUp() {
        return isSignUp;
    }

    public void setSignUp(boolean signUp) {
        isSignUp = signUp;
    }

    public long getDonGoldCoin() {
        return donGoldCoin;
    }

    public void setDonGoldCoin(long donGoldCoin) {
        this.donGoldCoin = donGoldCoin;
    }

    public ArrayList<String> getVolunteerHeads() {
        return volunteerHeads;
    }

    public void setVolunteerHeads(ArrayList<String> volunteerHeads) {
        this.volunteerHeads = volunteerHeads;
    }

    public int getVolunteerSize() {
        return volunteerSize;
    }

    public void setVolunteerSize(int volunteerSize) {
        this.volunteerSize = volunteerSize;
    }

    public List<String> getFocusImg() {
        return focusImg;
    }

    public void setFocusImg(List<String> focusImg) {
        this.focusImg = focusImg;
    }

    public ArrayList<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(int supportNumber) {
        this.supportNumber = supportNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public ArrayList<PictureDetail> getPictureContents() {
        return pictureContents;
    }

    public void setPictureContents(ArrayList<PictureDetail> pictureContents) {
        this.pictureContents = pictureContents;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(long goldCoin) {
        this.goldCoin = goldCoin;
    }
}
