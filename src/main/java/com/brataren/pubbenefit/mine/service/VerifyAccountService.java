/*
 * Groups several account and coin-task endpoints behind BaseService: checking an account
 * verification code, renaming the user, loading the task home, signing, claiming coins and sharing
 * an article. Every method takes the same two steps: it points the inherited result field at the
 * response type whose respData matches the endpoint, then calls the base GET, POST or PUT helper
 * with a fixed path. Request bodies come from the inherited param field. Callers fill it with the
 * matching nested param class, as EditInfoActivity does with EditNameParam.
 */
package com.brataren.pubbenefit.mine.service;

import android.content.Context;

import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.mine.vo.ReceiveCoinBean;
import com.brataren.pubbenefit.mine.vo.SignBean;
import com.brataren.pubbenefit.mine.vo.TaskHomeBean;

public class VerifyAccountService extends BaseService {

    /**
     * Shared by the code check and the rename call; EditInfoActivity reads only respCode and
     * respDesc from it.
     */
    public static class LoadDataResult extends ResponseResult {
    }

    public static class SignResult extends ResponseResult {
        public SignBean respData;
    }

    public static class ReceiveCoinResult extends ResponseResult {
        public ReceiveCoinBean respData;
    }
    public static class TaskHomeResult extends ResponseResult {
        public TaskHomeBean respData;
    }
    public static class ShareResult extends ResponseResult {
        public long respData;
    }
    public static class RequestParam extends RequestParams {
        public String account;
        public String code;
    }
    public static class EditNameParam extends RequestParams {
        public String nickName;
    }
    public static class ReceiveCoinParam extends RequestParams {
        public String taskId;
        public int type;
    }
    public static class ShareParam extends RequestParams {
        public String articleId;
    }

    /**
     * 校验账号验证码
     */
    public void request(ServiceListener serviceListener, Context context) {
        result = new LoadDataResult();
        super.postWithApi("/api-mobile/user/checkCode", serviceListener, context);
    }

    /**
     * 修改昵称
     */
    public void requestEditName(ServiceListener serviceListener, Context context) {
        // Unlike most calls here, this one uses PUT on the oauth path. EditInfoActivity sets the
        // bearer Authorization header on the service before calling it.
        result = new LoadDataResult();
        super.putWithApi("/api-oauth/oauth2/updateUser", serviceListener, context);
    }

    /**
     * 任务首页
     */
    public void requestTaskHome(ServiceListener serviceListener, Context context) {
        result = new TaskHomeResult();
        super.getWithApi("/api-mobile/goldCoin/taskHome", serviceListener, context);
    }
    /**
     * 签到
     */
    public void sign(ServiceListener serviceListener, Context context) {
        result = new SignResult();
        super.postWithApi("/api-mobile/goldCoin/sign", serviceListener, context);
    }
    /**
     * 领取金币
     */
    public void receiveCoin(ServiceListener serviceListener, Context context) {
        result = new ReceiveCoinResult();
        // Also a PUT; ReceiveCoinParam supplies the taskId and type it sends.
        super.putWithApi("/api-mobile/goldCoin/receiveCoin", serviceListener, context);
    }

    /**
     *分享文章
     */
    public void shareArticle(ServiceListener serviceListener, Context context) {
        result = new ShareResult();
        super.postWithApi("/api-mobile/share/shareArticle", serviceListener, context);
    }

}
