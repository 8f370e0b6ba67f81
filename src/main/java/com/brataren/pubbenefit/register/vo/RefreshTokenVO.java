/*
 * RequestParams subclass that carries one refresh token as a public field.
 */
package com.brataren.pubbenefit.register.vo;

import com.brataren.pubbenefit.cmmon.network.param.RequestParams;

public class RefreshTokenVO extends RequestParams{
    public String refreshToken;
}
