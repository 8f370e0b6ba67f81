/*
 * Issues two requests through BaseService: loadData fetches the project list by GET, and
 * bindPhoneRequest posts a phone binding. Each method first replaces result with a fresh object of
 * its own result type, then passes its path, listener and context to the base call. The caller
 * sets param beforehand, with LoadDataParam for the list and BindPhoneParam for binding, as
 * BindPhoneActivity does.
 */
package com.brataren.pubbenefit.project.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.project.vo.ProjectListVO;

/**
 * 项目列表
 */
public class ProjectListService extends BaseService {

    public void loadData(ServiceListener listener, Context context) {
        result =new LoadDataResult();
        super.getWithApi("/api-mobile/project/projectList", listener, context);
    }

    private class BindPhoneResult extends ResponseResult {

    }

    public void bindPhoneRequest(ServiceListener listener, Context context) {
        result = new BindPhoneResult();
        super.postWithApi("/api-mobile/user/phoneBinding", listener, context);
    }

    public static class BindPhoneParam extends RequestParams{
        public String account;
        public String code;
    }

    public static class LoadDataResult extends ResponseResult {
        public ProjectListVO respData;
    }

    public static class LoadDataParam extends RequestParams {
        public int page;
        public int size;
    }
}
