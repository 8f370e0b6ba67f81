/*
 * Plain data holder for one user's profile fields, which are read and written directly with no
 * accessors.
 */
package com.brataren.pubbenefit.register.vo;

public class UserInfoVO {
    public String account;
    public String userId;
    public boolean bind;
    public int goldCoin;
    public String nickName;
    public String headPicture;

}
