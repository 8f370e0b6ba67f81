/*
 * Sends the comment-list, add-comment and delete-comment requests for an article through the
 * inherited BaseService helpers. Each method first stores a fresh result object of the matching
 * nested type in the inherited result field, then hands its path, listener and context to the GET,
 * POST or DELETE helper. The nested param classes carry the article id plus paging, content or
 * comment id fields.
 */
package com.brataren.pubbenefit.video.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.video.vo.CommentListBean;

import java.util.List;

/**
 * @Description 评论列表、发布及删除评论服务
 */

public class CommentService extends BaseService {


    public void loadData(ServiceListener actionListener, Context context) {
        // All three methods share the result field, so each call replaces it and the field holds
        // only the type of the latest request made on this instance.
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/comment/commentList", actionListener, context);
    }

    public void loadAddComment(ServiceListener actionListener, Context context) {
        result = new AddCommentResult();
        super.postWithApi("/api-mobile/comment/addComment", actionListener, context);
    }

    public void loadDeleteComment(ServiceListener actionListener, Context context) {
        result = new DeleteCommentResult();
        // This request uses the DELETE helper, unlike the other two, and DeleteCommentParam names
        // both the article and the comment.
        super.deleteWithApi("/api-mobile/comment/delComment", actionListener, context);
    }

    public static class LoadDataParam extends RequestParams {
        public String articleId;
        /**
         * page and size select one slice of the comment list, which comes back as a List in
         * LoadDataResult.
         */
        public int page;
        public int size;
    }

    public static class LoadDataResult extends ResponseResult {
        public List<CommentListBean> respData;
    }

    public static class AddCommentParam extends RequestParams {
        public String articleId;
        public String content;
    }

    public static class AddCommentResult extends ResponseResult {
        public CommentListBean respData;
    }

    public static class DeleteCommentParam extends RequestParams {
        public String articleId;
        public String commentId;
    }

    public static class DeleteCommentResult extends ResponseResult {
        public CommentListBean respData;
    }
}
