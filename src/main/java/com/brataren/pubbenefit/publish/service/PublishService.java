/*
 * Sends the volunteer-list and phone-binding requests through BaseService. Each request method
 * first sets the inherited result field to the response class for its endpoint and then sends a
 * GET or POST to a fixed path. The nested parameter classes hold the request fields that callers
 * fill in.
 */
package com.brataren.pubbenefit.publish.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.project.vo.ProjectListVO;

public class PublishService extends BaseService {
    public void getVolunteerList(ServiceListener listener, Context context){
        // The result type is set before the request so the response fills a VolunteerListResult,
        // whose volunteers field holds the project list.
        result = new VolunteerListResult();
        getWithApi("/api-mobile/volunteer/getVolunteerList", listener, context);
    }


    private class BindPhoneResult extends ResponseResult {
    }


    //绑定手机号码
    public void bindPhone(ServiceListener listener, Context context){
        result = new BindPhoneResult();
        postWithApi("/api-mobile/user/phoneBinding", listener, context);
    }


    public static class BindPhoneParam extends RequestParams {
        public String phone;
        public String code;
    }


    public static class VolunteerListResult extends ResponseResult {
        public ProjectListVO volunteers;
    }


    /**
     * Paging input: the page number and the page size.
     */
    public static class PageParam extends RequestParams {
        public int pageNum;
        public int pageSize;
    }
}
