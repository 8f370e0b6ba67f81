/*
 * Fetches the volunteer activity list and submits a volunteer sign-up through BaseService. Each
 * call first installs the result object that the reply will be parsed into. It then hands the API
 * path to the shared GET or POST helper. The nested classes give the shapes of the requests and
 * replies.
 */
package com.brataren.pubbenefit.volunteer.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.project.vo.ProjectVO;

import java.util.List;

/**
 * @Description 志愿者活动列表及报名服务
 */
public class VolunteerService extends BaseService {

    public void loadData(ServiceListener actionListener, Context context) {
        // Set before the request so that the reply is parsed into LoadDataResult and its
        // volunteers list.
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/volunteer/getVolunteerList", actionListener, context);
    }

    public void loadCommit(ServiceListener actionListener, Context context) {
        // A sign-up reply is read only as a plain ResponseResult, with no data body.
        result = new ResponseResult();
        super.postWithApi("/api-mobile/volunteer/signUp", actionListener, context);
    }

    public static class LoadDataParam extends RequestParams {
        public int page;
        public int size;
    }

    public static class LoadDataResult extends ResponseResult {
        public VolunteerList respData;
    }

    public static class VolunteerList {
        public List<ProjectVO> volunteers;
    }

    public static class LoadCommitParam extends RequestParams {
        public String articleId;
        public String name, age, profession, phone, gender;
        /** The three photos, each a Base64 JPEG */
        public List<String> photos;
    }
}
