/*
 * Requests a code for an account with a GET to the send-code path. The caller puts the account
 * into a LoadDataParam on param before calling loadData, which first swaps in an empty
 * LoadDataResult.
 */
package com.brataren.pubbenefit.project.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;

public class SendCodeService extends BaseService {

    public void loadData(ServiceListener listener, Context context) {
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/user/sendCode", listener, context);
    }

    public static class LoadDataResult extends ResponseResult {

    }

    public static class LoadDataParam extends RequestParams {
        public String account;
    }
}
