/*
 * Wraps one UserInfoVO, read and replaced only through its accessors and stored as given.
 */
package com.brataren.pubbenefit.mine.vo;

import com.brataren.pubbenefit.register.vo.UserInfoVO;

/**
 * 刷新用户数据
 */
public class RefreshUser {

    private UserInfoVO user; //该账号此次登陆的用户信息

    public UserInfoVO getUser() {
        return user;
    }

    public void setUser(UserInfoVO user) {
        this.user = user;
    }
}
