/*
 * Sends the video feature's requests: the video list, one article's detail, collect, favorite,
 * comment and coin donation. Each method stores a new result object in the inherited result field,
 * then calls the GET or POST helper with its path, listener and context. Collect and donate use
 * the base ResponseResult, which declares no respData field here. The nested param classes hold
 * each request's fields.
 */
package com.brataren.pubbenefit.video.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.video.vo.ArticleDetailBean;
import com.brataren.pubbenefit.video.vo.CommentListBean;
import com.brataren.pubbenefit.video.vo.VideoListData;

public class VideoListFService extends BaseService {

    /**
     * 获取视频列表 服务
     *
     * @param actionListener
     * @param context
     */
    public void loadData(ServiceListener actionListener, Context context) {
        // Setting result before the call ties the response type to this request, and a later call
        // on the same instance overwrites it.
        result = new LoadDataResult();
        super.getWithApi("/api-mobile/home/getVideoList", actionListener, context);
    }

    /**
     * 获取视频详情 服务
     *
     * @param actionListener
     * @param context
     */
    public void loadVideoDetailData(ServiceListener actionListener, Context context) {
        result = new VideoDetailReuslt();
        super.getWithApi("/api-mobile/home/getDetail", actionListener, context);
    }
    /**
     * 提交收藏状态
     */
    public void loadToCollect(ServiceListener actionListener, Context context){
        result = new ResponseResult();
        super.postWithApi("/api-mobile/collect/collection", actionListener, context);
    }
    /**
     * 文章喜欢
     */
    public void favoriteRequest(ServiceListener actionListener, Context context){
        result = new FavoriteResult();
        super.postWithApi("/api-mobile/favorite/userFavorites", actionListener, context);
    }

    /**
     * 发布评论
     */
    public void commentRequest(ServiceListener actionListener, Context context){
        // Posts to the same add-comment path as CommentService.loadAddComment, and CommentResult
        // likewise holds one CommentListBean.
        result = new CommentResult();
        super.postWithApi("/api-mobile/comment/addComment", actionListener, context);
    }

    /**
     * 打赏
     */
    public void requestDonate(ServiceListener actionListener, Context context){
        // Like loadToCollect, this request gets a plain ResponseResult rather than a nested result
        // type.
        result = new ResponseResult();
        super.postWithApi("/api-mobile/goldCoin/donationCoin", actionListener, context);
    }

    /**
     * input param model
     */
    public static class LoadDataParam extends RequestParams {
        public int page;
        /**
         * page and size select one page of the video list, which comes back as a single
         * VideoListData object rather than a List.
         */
        public int size;
    }

    /**
     * 视频列表
     */
    public static class LoadDataResult extends ResponseResult {
        public VideoListData respData;
    }
    /**
     * 视频详情网络请求param
     */
    public static class VideoDetailParam extends RequestParams {
        public String articleId;
        public int status;
        public int articleType;
    }
    /**
     * 视频详情
     */
    public static class VideoDetailReuslt extends ResponseResult {
        public ArticleDetailBean respData;
    }
    /**
     * 收藏请求param
     */
    public static class CollectParam extends RequestParams {
        public String articleId;
        /**
         * collect carries the wanted state as a boolean, so the one collection endpoint serves
         * both setting and clearing it.
         */
        public boolean collect;
    }

    /**
     * 喜欢请求param
     */
    public static class FavoriteParam extends RequestParams {
        public String articleId;
    }

    /**
     * 文章喜欢
     */
    public static class FavoriteResult extends ResponseResult{
        /**
         * respData is a primitive long, so it reads 0 rather than null when never assigned.
         */
        public long respData;
    }

    /**
     * 文章评论
     */
    public static class CommentParam extends RequestParams{
        public String articleId;
        public String content;
    }

    /**
     * 文章评论
     */
    public static class CommentResult extends ResponseResult{
        public CommentListBean respData;
    }
    public static class paramDonate extends RequestParams{
        public String articleId;
        /**
         * goldCoin is a long count of coins to donate to the article named by articleId.
         */
        public long goldCoin;
    }

}
