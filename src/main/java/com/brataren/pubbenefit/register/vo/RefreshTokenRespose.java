/*
 * ResponseResult subclass whose respData field holds the two refreshed tokens.
 */
package com.brataren.pubbenefit.register.vo;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;

public class RefreshTokenRespose extends ResponseResult {
    public RefreshTokenResult respData;
}
