/*
 * Shows a bottom share popup for an article and routes the tapped item to WeChat sharing through
 * the Umeng SDK, to the report screen, to an image save or to a caller callback. Each of the four
 * share entry points stores the activity, article id, a new progress dialog and the popup in
 * static fields. The item handler then sets the target platform and calls gotoShare, which builds
 * a web card and passes it to the single static listener. That listener reads the same fields when
 * the SDK reports back. After a successful share by a logged-in user, getForwardArticle reports
 * the article to the server and may show a coin dialog.
 */
package com.brataren.pubbenefit.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.cmmon.Callback;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.SharePopup;
import com.brataren.pubbenefit.mine.service.VerifyAccountService;
import com.brataren.pubbenefit.mine.vc.ReportActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

public class UmengShareUtil {
    /**
     * Every share* call overwrites these static fields, so SDK callbacks always use the activity,
     * article id and dialog of the most recently opened popup.
     */
    private static Activity mActivity;
    private static SharePopup shareMenu;
    public static ProgressDialog dialog;

    public static String shareArticleId;
    public static SHARE_MEDIA share_media;
    public static Callback listener;

    /**
     * One listener object serves every share. It shows the progress dialog when the SDK starts and
     * closes it on result, error or cancel, so the dialog field must already hold the dialog
     * created by an entry method.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }


        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToast("分享成功");
            SocializeUtils.safeCloseDialog(dialog);
            // The reward request runs only when a user id is stored and the article id from the
            // last share* call is non-empty; content without an article id gets just the toast.
            if(UserInfo.isLogin(mActivity) && StringUtil.isNotEmpty(shareArticleId)){
                getForwardArticle();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtil.showToast("分享失败" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtil.showToast("分享取消");
        }
    };

    /**
     * Both close helpers null-check because the popup and the progress dialog exist only after a
     * share* entry point has run.
     */
    public static void closeDialog(){
        if(shareMenu != null) shareMenu.dismiss();
    }
    public static void closeProgressDialog(){
        if(dialog != null) dialog.dismiss();
    }

    /**
     * Offers only the two WeChat targets at popup positions 0 and 1. The bean is captured and its
     * share getters are read when the item is tapped, not when the popup is built.
     */
    public static void share(final Activity activity, View v, final UserProfile shareContentBean) {
        mActivity = activity;
        shareArticleId = shareContentBean.getArticleId();
        dialog = new ProgressDialog(activity);

        shareMenu = new SharePopup(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // share_media is assigned before the install check because gotoShare reads
                        // this static field to pick the platform.
                        share_media = SHARE_MEDIA.WEIXIN;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 1:
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        // Sharing to Moments goes through the WeChat app, so the install check
                        // asks about WEIXIN rather than WEIXIN_CIRCLE.
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                }
                // The popup is dismissed after every tap, including positions that match no case.
                shareMenu.dismiss();
            }
        }, SharePopup.TYPE_SHARE);
        shareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same flow as share, but with the TYPE_REPORT popup; position 2 opens the report screen for
     * the article instead of sharing.
     */
    public static void shareReport(final Activity activity, View v, final UserProfile shareContentBean) {
        mActivity = activity;
        shareArticleId = shareContentBean.getArticleId();
        dialog = new ProgressDialog(activity);

        shareMenu = new SharePopup(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        share_media = SHARE_MEDIA.WEIXIN;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 1:
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 2: // 举报
                        gotoReport(shareContentBean.getArticleId(), shareContentBean.getArticleTitle());
                        break;
                }
                shareMenu.dismiss();
            }
        }, SharePopup.TYPE_REPORT);
        shareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds position 3, which saves the bean's image, and position 4, which calls the supplied
     * callback. The callback is kept in the static listener field until the next share* call
     * replaces it.
     */
    public static void shareSupport(final Activity activity, View v, final UserProfile shareContentBean, Callback callback) {
        mActivity = activity;
        shareArticleId = shareContentBean.getArticleId();
        listener = callback;
        dialog = new ProgressDialog(activity);

        shareMenu = new SharePopup(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        share_media = SHARE_MEDIA.WEIXIN;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 1:
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 2: // 举报
                        gotoReport(shareContentBean.getArticleId(), shareContentBean.getArticleTitle());
                        break;
                    case 3: //保存到本地
                        // Without permission the tap only requests it; nothing here retries the
                        // save, so the user has to tap again after granting.
                        if(PermissionUtil.hasPermission(activity)) {
                            savePic(shareContentBean.getImageUrl());
                        }else{
                            PermissionUtil.checkReadPermission(activity);
                        }
                        break;
                    case 4:
                        listener.onDone();
                        break;
                }
                shareMenu.dismiss();
            }
        }, SharePopup.TYPE_SUPPORT);
        shareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Behaves exactly like shareSupport except for the popup type passed to SharePopup.
     */
    public static void shareSupported(final Activity activity, View v, final UserProfile shareContentBean, Callback callback) {
        mActivity = activity;
        shareArticleId = shareContentBean.getArticleId();
        listener = callback;
        dialog = new ProgressDialog(activity);

        shareMenu = new SharePopup(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        share_media = SHARE_MEDIA.WEIXIN;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 1:
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        if(UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                            gotoShare(shareContentBean.getShareUrl(), shareContentBean.getShareTitle(), shareContentBean.getShareContent(), shareContentBean.getShareImage());
                        }else{
                            ToastUtil.showToast("未检测到微信APP");
                        }
                        break;
                    case 2: // 举报
                        gotoReport(shareContentBean.getArticleId(), shareContentBean.getArticleTitle());
                        break;
                    case 3: //保存到本地
                        if(PermissionUtil.hasPermission(activity)) {
                            savePic(shareContentBean.getImageUrl());
                        }else{
                            PermissionUtil.checkReadPermission(activity);
                        }
                        break;
                    case 4:
                        listener.onDone();
                        break;
                }
                shareMenu.dismiss();
            }
        }, SharePopup.TYPE_SUPPORTED);
        shareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the report screen for the article with an empty third argument and replaces the
     * default transition with a slide-in from the right plus a fade-out.
     */
    private static void gotoReport(String articleId, String title) {
        ReportActivity.start(mActivity,articleId, "");
        mActivity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    /**
     * Hands the image URL to SaveImageTask together with the activity stored by the last share*
     * call.
     */
    private static void savePic(String url) {
        new SaveImageTask(mActivity,url).execute();
    }

    /**
     * Builds the web card from the given strings and shares it to the static share_media with the
     * shared listener. A caller outside the popup handlers must set share_media and mActivity
     * first; otherwise the last platform chosen, or null, is used.
     */
    public static void gotoShare(String shareUrl, String shareTitle, String shareContent, String shareImage) {
        UMWeb web = new UMWeb(shareUrl);
        // A missing title falls back to the first 10 characters of the content. For example,
        // content "Spring cleaning day" (19 chars) gives the title "Spring cle", while content of
        // 10 or fewer characters is used whole.
        if(StringUtil.isEmpty(shareTitle) && StringUtil.isNotEmpty(shareContent)){
            shareTitle = shareContent.length() > 10 ? shareContent.substring(0,10) : shareContent;
        }
        web.setTitle(shareTitle);
        if(StringUtil.isNotEmpty(shareImage)){
            web.setThumb(new UMImage(mActivity, shareImage));//缩略图
        }else{
            // Without an image URL the app launcher icon is decoded and used, so the card always
            // has a thumbnail.
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            web.setThumb(new UMImage(mActivity, bitmap));//缩略图
        }
        // The description uses the content when it is non-empty or when the title is empty, and
        // uses the title only when content is empty but a title exists. The share text below makes
        // the same choice.
        web.setDescription(!StringUtil.isEmpty(shareContent)||!StringUtil.isNotEmpty(shareTitle) ? shareContent : shareTitle);//描述

        new ShareAction(mActivity).withText(!StringUtil.isEmpty(shareContent)||!StringUtil.isNotEmpty(shareTitle) ? shareContent : shareTitle).withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * Reports the shared article with the stored token. The network check runs after the
     * parameters are built and returns before any request is sent.
     */
    private static void getForwardArticle(){
        VerifyAccountService service = new VerifyAccountService();
        VerifyAccountService.ShareParam param = new VerifyAccountService.ShareParam();
        service.param = param;
        param.token = UserInfo.getToken(mActivity);
        param.articleId = shareArticleId;
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            ToastUtil.showToast("没有网络，请检查网络设置");
            return;
        }
        service.shareArticle(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService client, ResponseResult response) {
                VerifyAccountService.ShareResult result = (VerifyAccountService.ShareResult)response;
                // A coin dialog appears only for respCode 0 with a positive amount: respData 5
                // shows 5, and respData 0 shows nothing.
                if(result.respCode == 0 && result.respData > 0) {
                    DialogUtils.showCoinDialog(mActivity, result.respData);
                }
            }
            @Override
            public void onServiceFailed(BaseService client, NetworkResponse response) {
                ToastUtil.showToast("没有网络，请检查网络设置");
            }
            @Override
            public void onRefresh() {
                // onRefresh reruns the whole method, so the token is read from preferences again
                // for the retried request.
                getForwardArticle();
            }
        },mActivity);
    }
}
