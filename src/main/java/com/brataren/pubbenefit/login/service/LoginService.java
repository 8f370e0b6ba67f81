/*
 * Wraps two account calls on the shared BaseService request plumbing: login posts to the login
 * endpoint, and logout goes through deleteWithApi to the logout endpoint. Each method first
 * replaces the inherited result field with a fresh object of the matching result type, then passes
 * the listener and context to the base request call.
 */
package com.brataren.pubbenefit.login.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;

public class LoginService extends BaseService {

    public static class LoginParam extends RequestParams {
        public String username;
        public String password;
    }

    public static class LoginResult extends ResponseResult {
        public String token;
    }

    public void login(ServiceListener listener, Context context) {
        this.result = new LoginResult();
        super.postWithApi("/login", listener, context);
    }


    public void loadLogout(ServiceListener listener, Context context) {
        this.result = new ResponseResult();
        super.deleteWithApi("/api-oauth/oauth2/logout",listener, context);
    }
}
