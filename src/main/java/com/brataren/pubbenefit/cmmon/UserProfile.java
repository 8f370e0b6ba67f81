package com.brataren.pubbenefit.cmmon;

/**
 * Carries what a share panel needs. Callers fill it in one of two ways: the share fields (title,
 * content or description, url or shareUrl, imageUrl, articleId), or the user fields standing in
 * for them (userId and nickname the title, phone the share url, avatarUrl the first picture, token
 * the article id, gender the picture on screen). The share getters read the share field first and
 * fall back to the user field that stands in for it.
 */
public class UserProfile {

    private String userId;
    private String nickname;
    private String avatarUrl;
    private String phone;
    private String token;
    private String gender;
    private String title;
    private String content;
    private String description;
    private String url;
    private String shareUrl;
    private String imageUrl;
    private String articleId;
    private String source;

    private static String first(String... values) {
        for (String value : values) {
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    public String getShareUrl() {
        return first(shareUrl, url, phone);
    }

    public String getShareTitle() {
        return first(title, nickname);
    }

    public String getShareContent() {
        return first(content, description, userId);
    }

    public String getShareImage() {
        return first(imageUrl, avatarUrl);
    }

    public String getArticleId() {
        return first(articleId, token);
    }

    public String getArticleTitle() {
        return getShareTitle();
    }

    /**
     * The picture to save: the one on screen, else the share image.
     */
    public String getImageUrl() {
        return first(gender, imageUrl, avatarUrl);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
