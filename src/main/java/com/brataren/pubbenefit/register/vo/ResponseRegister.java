/*
 * Plain holder that pairs a UserInfoVO with an access token and a refresh token.
 */
package com.brataren.pubbenefit.register.vo;

public class ResponseRegister {
    public UserInfoVO user;
    public String accessToken;
    public String refreshToken;
}
