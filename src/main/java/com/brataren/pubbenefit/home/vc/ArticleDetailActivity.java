/*
 * Shows one article as a list whose first row is the article page and whose other rows are its
 * comments, and lets the user collect it, share it, and add or delete comments. onCreate reads the
 * id and URL from the Intent, injects the views, then requests the detail. A successful reply is
 * stored in videoDetailResult and bound into commentItems with a new adapter. Posting or deleting
 * a comment reloads the whole detail rather than editing the list, and each request's onRefresh
 * reruns its own method.
 */
package com.brataren.pubbenefit.home.vc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.CommentMenu;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.util.UmengShareUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.util.Util;
import com.brataren.pubbenefit.video.adapter.CommentAdater;
import com.brataren.pubbenefit.video.service.CommentService;
import com.brataren.pubbenefit.video.service.VideoListFService;
import com.brataren.pubbenefit.video.view.CommentDialog;
import com.brataren.pubbenefit.video.vo.ArticleDetailBean;
import com.brataren.pubbenefit.video.vo.CommentListBean;
import com.brataren.pubbenefit.video.vo.CommentMultiItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情页面
 */
public class ArticleDetailActivity extends AppBaseActivity implements View.OnClickListener,
        CommentMenu.OnDeleteListener, CommentDialog.OnSendListener {
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(id = R.id.rv_video_comment)
    private RecyclerView commentList;
    @InjectView(id = R.id.et_pl)
    private EditText commentInput;
    @InjectView(id = R.id.icon_sc)
    private ImageView collectIcon;
    @InjectView(id = R.id.icon_zf)
    private ImageView shareIcon;
    @InjectView(id = R.id.tv_pl_count)
    private TextView commentCountView;
    @InjectView(id = R.id.rl_bottom)
    private RelativeLayout bottomLayout;
    /**
     * Latest detail response. toggleCollect reads and flips its respData collect flag, so
     * collecting does nothing until this is set.
     */
    private VideoListFService.VideoDetailReuslt videoDetailResult;
    /**
     * Backing list for commentAdapter: index 0 is the article row, followed by either the comment
     * rows or one placeholder row. It is created in setupViews and cleared on each bind.
     */
    private List<CommentMultiItem> commentItems;
    private CommentAdater commentAdapter;
    /**
     * Same object as videoDetailResult.respData once bound; shareArticle does nothing while it is
     * null.
     */
    private ArticleDetailBean articleDetail;
    /**
     * Kept between sendComment and submitComment so that a retry through onRefresh resends the
     * same text.
     */
    private String commentContent;// 评论内容
    private String articleId;
    private String articleHtmlUrl;
    private int commentCount;
    private CommentDialog commentDialog;
    /**
     * The comment tapped most recently; onDelete reads its id when the menu reports a delete.
     */
    private CommentListBean selectedComment;
    private static final String ARTICLE_ID_EXTRA = "articleId";
    private static final String ARTICLE_HTML_URL_EXTRA = "articleHtmlUrl";

    /**
     * Both extras are read back in onCreate: articleId drives every request and the URL feeds the
     * article row.
     */
    public static void start(Context context, String articleId, String articleHtmlUrl) {
        Intent intent = new Intent();
        intent.putExtra(ARTICLE_ID_EXTRA, articleId);
        intent.putExtra(ARTICLE_HTML_URL_EXTRA, articleHtmlUrl);
        intent.setClass(context, ArticleDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // articleId must be read before the detail request below sends it.
        loadIntentExtras();
        // Must run before loadArticleDetail, because it injects loadingLayout and creates
        // commentItems, which the request callback uses.
        setupViews();
        loadArticleDetail();
        setupListeners();
    }

    private void loadIntentExtras() {
        articleId = getIntent().getStringExtra(ARTICLE_ID_EXTRA);
        articleHtmlUrl = getIntent().getStringExtra(ARTICLE_HTML_URL_EXTRA);
    }

    /**
     * Rebuilds the list from videoDetailResult.respData. For example, three comments give four
     * rows (the article, then three comments), while an empty or null comment list gives two rows
     * (the article, then the placeholder). A new adapter and layout manager are attached on every
     * call, so reloads after posting or deleting replace the old ones.
     */
    private void bindArticleDetail() {
        articleDetail = videoDetailResult.respData;
        if (articleDetail.isCollect()) {
            collectIcon.setImageResource(R.mipmap.icon_save_pressed);
        } else {
            collectIcon.setImageResource(R.mipmap.icon_save_unpress);
        }
        commentCount = articleDetail.getCommentNumber();
        // A count of zero or less hides the badge instead of showing 0.
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(Util.numToStr(commentCount));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
        // Cleared first so that a reload does not append to the rows from the previous bind.
        commentItems.clear();
        // 赋值头部数据
        CommentMultiItem articleItem = new CommentMultiItem();
        articleItem.setHtmlUrl(articleHtmlUrl);
        articleItem.setItemType(CommentMultiItem.TYPE_Web);
        articleItem.setVideoDetail(articleDetail);
        commentItems.add(articleItem);

        if (articleDetail.getCommentList() != null && articleDetail.getCommentList().size() > 0) {
            for (int i = 0; i < articleDetail.getCommentList().size(); i++) {
                CommentMultiItem contentItem = new CommentMultiItem();
                contentItem.setItemType(CommentMultiItem.TYPE_NORMAL);
                contentItem.setCommentListBean(articleDetail.getCommentList().get(i));
                commentItems.add(contentItem);
            }
        } else {
            CommentMultiItem footerItem = new CommentMultiItem();
            footerItem.setItemType(CommentMultiItem.TYPE_Sofa);
            commentItems.add(footerItem);
        }

        commentAdapter = new CommentAdater(commentItems, mContext);
        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only comment rows open the menu; the article row and the placeholder ignore
                // taps. position indexes commentItems directly because the adapter was built over
                // that same list, so the first comment is at 1.
                if (adapter.getItemViewType(position) == CommentMultiItem.TYPE_NORMAL) {
                    selectedComment = commentItems.get(position).getCommentListBean();
                    // Compares the stored user id with the comment's author to tell the menu
                    // whether the comment belongs to the current user.
                    boolean isMine = UserInfo.getUserid(mContext).equals(selectedComment.getUserId());
                    CommentMenu.showCommentMenu(ArticleDetailActivity.this, view,
                            isMine, selectedComment.getContent(),
                            selectedComment.getCommentId(), ArticleDetailActivity.this);
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Binds the @InjectView fields, so no view field may be used before this call.
        autoInjectAllFields();
        commentItems = new ArrayList<>();
        // TYPE_NULL keeps the inline field from taking typed input; a tap on it opens
        // CommentDialog instead, handled in onClick.
        commentInput.setInputType(InputType.TYPE_NULL);
        // Pull-to-refresh is off, so the page reloads only through the request callbacks.
        refreshLayout.setEnableRefresh(false);
        customNavBar.shareButton.setVisibility(View.VISIBLE);
        // The nav bar's share button and the bottom share icon both end in shareArticle.
        customNavBar.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // These are set after the detail request starts. The handlers check state themselves, so
        // collecting or sharing before a load finishes does nothing.
        commentInput.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_pl:
                // A new dialog is built on each tap; sendComment later dismisses it through this
                // field.
                commentDialog = new CommentDialog(mContext);
                commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // A repeat count of 0 means only the first event of a held back key
                            // dismisses the dialog. Returning false lets normal key handling
                            // continue.
                            if (event.getRepeatCount() == 0) {
                                dialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                commentDialog.setListener(this);
                commentDialog.show();
                break;
            case R.id.icon_sc:
                toggleCollect();
                break;
            case R.id.icon_zf:
                shareArticle();
                break;
            default:
                break;
        }
    }

    /**
     * 加载文章详情信息
     */
    private void loadArticleDetail() {
        VideoListFService service = new VideoListFService();
        VideoListFService.VideoDetailParam param = new VideoListFService.VideoDetailParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);

        // When offline, the method returns before showLoading, so the layout keeps whatever state
        // it had.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        loadingLayout.showLoading();
        service.loadVideoDetailData(new BaseService.ServiceListener() {

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // The content state is shown before any checks, so a reply rejected by
                // serviceSuccess leaves the layout on content rather than error.
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    videoDetailResult = (VideoListFService.VideoDetailReuslt) result;
                    if (videoDetailResult.respCode != 0) {
                        switch (videoDetailResult.respCode) {
                            // For code 12, the list, bottom bar and share button are hidden and
                            // the empty state is shown. Any other nonzero code only toasts the
                            // server text and leaves the views as they are.
                            case 12:
                                refreshLayout.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                customNavBar.shareButton.setVisibility(View.GONE);
                                loadingLayout.showEmpty();
                                break;
                            default:
                                showToast(videoDetailResult.respDesc);
                                break;
                        }
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        customNavBar.shareButton.setVisibility(View.VISIBLE);
                        loadingLayout.showContent();
                        // Code 0 with no data shows the views but binds nothing, so sharing and
                        // collecting stay inactive.
                        if (videoDetailResult.respData != null) {
                            bindArticleDetail();
                        }
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service,
                                        NetworkResponse failure) {
                serviceFailed(service, failure);
                // The error state is shown after the base class has handled the failure.
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {
                // A retry reruns the full request with the same articleId.
                loadArticleDetail();
            }
        }, mContext);
    }

    /**
     * 点击收藏
     */
    private void toggleCollect() {
        VideoListFService service = new VideoListFService();
        VideoListFService.CollectParam param = new VideoListFService.CollectParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // Does nothing until a detail has loaded, as videoDetailResult.respData is read here. The
        // request asks for the opposite of the current state.
        if (videoDetailResult == null || videoDetailResult.respData == null) return;
        param.collect = !videoDetailResult.respData.isCollect();

        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

        service.loadToCollect(new BaseService.ServiceListener() {

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result.respCode == 0) {
                        // On success, the icon and the stored flag flip from the stored state; the
                        // reply body is not read. For example, a stored true sends collect=false,
                        // and success sets the flag to false and shows the unpressed icon.
                        if (videoDetailResult.respData.isCollect()) {
                            collectIcon.setImageResource(R.mipmap.icon_save_unpress);
                            videoDetailResult.respData.setCollect(false);
                        } else {
                            collectIcon.setImageResource(R.mipmap.icon_save_pressed);
                            videoDetailResult.respData.setCollect(true);
                        }
                    } else {
                        // Nonzero codes toast the server text and leave the icon and flag
                        // unchanged.
                        ToastUtil.showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service,
                                        NetworkResponse failure) {
                serviceFailed(service, failure);
            }

            @Override
            public void onRefresh() {
                // A retry recomputes collect from the stored flag.
                toggleCollect();
            }
        }, mContext);
    }

    /**
     * 分享文章
     */
    private void shareArticle() {
        // Does nothing until bindArticleDetail has set articleDetail, so neither share button acts
        // before a successful load.
        if (articleDetail != null) {
            UserProfile shareProfile = new UserProfile();
            shareProfile.setTitle(articleDetail.getTitle());// 设置标题
            // The title also serves as the share description.
            shareProfile.setDescription(articleDetail.getTitle());// 设置描述
            shareProfile.setUrl(articleDetail.getShareUrl());
            // The source is the key string ARTICLE_ID_EXTRA itself, not the article's id.
            shareProfile.setSource(ARTICLE_ID_EXTRA);
            UmengShareUtil.share(ArticleDetailActivity.this, mMainView,
                    shareProfile);

        }
    }

    @Override
    public void sendComment(String content) {
        // The dialog opened in onClick closes before sending. The text is kept in commentContent
        // for submitComment and its retries.
        commentDialog.dismiss();
        commentContent = content;
        submitComment();
    }

    /**
     * 删除评论: deletes the selected comment at the server, then reloads the whole detail, as after
     * a new comment.
     */
    @Override
    public void onDelete() {
        // A logged-out user is sent to registration and nothing is deleted.
        if (!UserInfo.isLogin(mContext)) {
            RegisterActivity.start(mContext);
            return;
        }
        CommentService service = new CommentService();
        CommentService.DeleteCommentParam param = new CommentService.DeleteCommentParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // selectedComment was set by the row tap that opened the menu, so it names the comment
        // being deleted.
        param.commentId = selectedComment.getCommentId();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadDeleteComment(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result.respCode == 0) {
                        showToast(getString(R.string.success_delete));
                        // The full reload rebuilds the rows and the count from the server, which
                        // removes the deleted comment.
                        loadArticleDetail();
                    } else {
                        showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse failure) {
                serviceFailed(service, failure);
            }

            @Override
            public void onRefresh() {
                onDelete();
            }
        }, mContext);
    }

    /**
     * 发表评论
     */
    public void submitComment() {
        // If the user is not logged in, the else branch opens registration and the text is not
        // sent.
        if (UserInfo.isLogin(mContext)) {
            VideoListFService service = new VideoListFService();
            VideoListFService.CommentParam param = new VideoListFService.CommentParam();
            service.param = param;
            param.articleId = articleId;
            param.content = commentContent;
            param.token = UserInfo.getToken(mContext);

            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToast(getResources().getString(R.string.warning_network_none));
                return;
            }

            service.commentRequest(new BaseService.ServiceListener() {

                        @Override
                        public void onServiceSuccess(BaseService service,
                                                     ResponseResult result) {
                            if (serviceSuccess(service, result)) {
                                if (result.respCode == 0) {
                                    showToast("评论成功");
                                    // Reloading takes the new comment and count from the server
                                    // instead of inserting the comment locally.
                                    loadArticleDetail();
                                } else {
                                    showToast(result.respDesc);
                                }
                            }
                        }

                        @Override
                        public void onServiceFailed(BaseService service,
                                                    NetworkResponse failure) {
                            serviceFailed(service, failure);
                        }

                        @Override
                        public void onRefresh() {
                            // A retry resends commentContent as stored.
                            submitComment();
                        }
                    },
                    mContext);
        } else {
            RegisterActivity.start(mContext);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives the next screen no enter animation while this one slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
