/*
 * ResponseResult subclass that carries an access token and a refresh token as public strings.
 */
package com.brataren.pubbenefit.register.vo;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;

public class RefreshTokenResult  extends ResponseResult{
    public String accessToken;
    public String refreshToken;
}
