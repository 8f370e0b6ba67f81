/*
 * Sends the combined register-and-login request. Before calling register, the caller must assign a
 * LoadDataParam to the inherited param field. The method then sets result to LoadDataResult and
 * POSTs to a fixed path. Callers can then cast the result to LoadDataResult to read respData.
 */
package com.brataren.pubbenefit.register.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.register.vo.ResponseRegister;

public class RegisterService extends BaseService {

    public void register(ServiceListener listener, Context context) {
        result = new LoadDataResult();
        postWithApi("/api-oauth/oauth2/registerLogin", listener, context);
    }


    public static class LoadDataResult extends ResponseResult {
        public ResponseRegister respData;

    }

    public static class LoadDataParam extends RequestParams {
        public String account;
        public String code;
        public String password;
    }


}
