/*
 * Issues two GET requests through BaseService: a version check whose payload is typed as an
 * UpdateBean, and a user refresh on the oauth path whose payload is typed as a RefreshUser. Each
 * method sets the inherited result field to its typed holder immediately before calling
 * getWithApi.
 */
package com.brataren.pubbenefit.mine.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.mine.vo.RefreshUser;
import com.brataren.pubbenefit.mine.vo.UpdateBean;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;

public class GetUpDateDataService extends BaseService {

    /**
     * Declares no fields of its own; AboutActivity still sets appVersion on it, so that field
     * comes from RequestParams.
     */
    public static class updateParam extends RequestParams {
    }

    public static class UpdateResult extends ResponseResult {
        public UpdateBean respData;
    }

    public static class UserResult extends ResponseResult {
        public RefreshUser respData;
    }

    /**
     * 加载更新数据
     */
    public void loadUpdate(ServiceListener serviceListener, Context context) {
        result = new UpdateResult();
        super.getWithApi("/api-mobile/updateVersion/change", serviceListener, context);
    }

    public void loadUpdateUser(ServiceListener serviceListener, Context context) {
        result = new UserResult();
        super.getWithApi("/api-oauth/oauth2/refreshUser", serviceListener, context);
    }
}
