/*
 * Sends a user report as a POST through BaseService, using a RequestParam that carries the reason,
 * an article id and a comment id. The response type adds no payload, so callers work only with the
 * inherited status fields.
 */
package com.brataren.pubbenefit.mine.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;

public class ReportService extends BaseService {
    /**
     * 举报
     */
    public void request(ServiceListener serviceListener, Context context) {
        result = new LoadDataResult();
        super.postWithApi("/api-mobile/report/userReport", serviceListener, context);
    }

    public static class LoadDataResult extends ResponseResult {

    }

    public static class RequestParam extends RequestParams {
        public String reason;//举报原因
        public String articleId;//举报文章id
        public String commentId;//举报评论id
    }
}
