/*
 * Shows one article's detail page, with its web or video header and its paged comment list, inside
 * a single RecyclerView. onCreate reads the launch extras, injects the views and builds the list
 * with a header item at index 0. It then requests the detail and the first comment page. The
 * detail reply rebinds the header and the collect icon, and each comment page appends rows after
 * the header. The fields items, detailResult, currentPage, selectedComment and clickedIndex are
 * shared across callbacks. Collecting, liking and sharing read detailResult, so they only work
 * once the detail has arrived.
 */
package com.brataren.pubbenefit.video.vc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.CommentMenu;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.DialogUtils;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.util.UmengShareUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.video.adapter.CommentAdater;
import com.brataren.pubbenefit.video.service.CommentService;
import com.brataren.pubbenefit.video.service.VideoListFService;
import com.brataren.pubbenefit.video.view.CommentDialog;
import com.brataren.pubbenefit.video.vo.ArticleDetailBean;
import com.brataren.pubbenefit.video.vo.CommentListBean;
import com.brataren.pubbenefit.video.vo.CommentMultiItem;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the click handler for the collect, share and input views, the delete
 * callback for the comment menu, the WebView callback for the adapter, the send callback for the
 * comment dialog and the load-more listener for the refresh layout.
 */
public class VideoDetailActivity extends AppBaseActivity implements View.OnClickListener, CommentMenu.OnDeleteListener, CommentAdater.WebViewListener,CommentDialog.OnSendListener,OnLoadMoreListener {
    /**
     * These extra keys tie the two start methods to readIntentExtras, so a key renamed here
     * changes both the writing and the reading side.
     */
    private static final String KEY_ARTICLE_ID = "articleId";
    private static final String KEY_ARTICLE_HTML_URL = "articleHtmlUrl";
    private static final String KEY_ARTICLE_TYPE = "articleType";
    private static final String KEY_IS_H5= "ish5";
    /**数据**/
    private String articleId;
    private String articleHtmlUrl;
    /**
     * Copied from the detail in bindDetail and null until then; both share paths pass it on as it
     * is.
     */
    private String shareUrl;
    /**
     * Stays null until loadDetail succeeds; shareReport and toggleSupport return early while it is
     * missing.
     */
    private VideoListFService.VideoDetailReuslt detailResult;
    private List<CommentListBean> comments;
    /**
     * Set together with clickedIndex when a comment's text is tapped, and read later by
     * deleteComment, so a delete always acts on the last comment tapped.
     */
    private CommentListBean selectedComment;
    /**
     * The next comment page to request; it starts at 0 and advances after each successful reply,
     * including an empty one.
     */
    private int currentPage;
    /**
     * A page shorter than this marks the end of the list, e.g. 7 comments returned means no more
     * loading.
     */
    private int pageSize = 10;//每页数量
    /**
     * Used directly as an index into items; this works because position 0 is the header and
     * comment rows follow it.
     */
    private int clickedIndex;//点击的index，用来删除item
    private int articleType;
    /**
     * Defaults to true, so launches through start, which puts no KEY_IS_H5 extra, still read true.
     */
    private boolean isH5=true;
    /**
     * Handed over by the adapter through onWebViewReady; stays null if the header never builds a
     * WebView.
     */
    private WebView webView;
    /**
     * The adapter's backing list: index 0 is always the web header, followed either by comment
     * rows or by a single TYPE_Sofa placeholder.
     */
    private List<CommentMultiItem> items;
    /**视图**/
    @InjectView(id = R.id.rv_video_comment)
    private RecyclerView commentList;

    @InjectView(id = R.id.fl_title_video)
    private FlexboxLayout titleFlexLayout;

    private CommentAdater commentAdapter;
    @InjectView(id = R.id.et_pl)
    private EditText commentInput;//评论输入框
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;//评论列表刷新控件
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;//加载悬浮布局

    @InjectView(id = R.id.icon_sc)
    private ImageView collectIcon;
    @InjectView(id = R.id.icon_zf)
    private ImageView shareIcon;
    @InjectView(id = R.id.iv_back_video)
    private ImageView backIcon;
    @InjectView(id = R.id.iv_more_video)
    private ImageView moreIcon;
    /**
     * Created anew on each tap of the input field; addComment dismisses it only after a successful
     * post.
     */
    private CommentDialog commentDialog;
    @InjectView(id=R.id.rl_tocomment)
    private RelativeLayout commentEntry;
    @InjectView(id=R.id.rl_bottom)
    private RelativeLayout bottomBar;
    /**
     * Kept as a field so that onRequestPermissionsResult can resume the share with the same
     * content after the user grants permissions.
     */
    private UserProfile shareContent;


    /**
     * Puts no KEY_IS_H5 extra, so the page opens with isH5 true.
     */
    public static void start(Context context, String articleId, String articleHtmlUrl, int articleType) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.putExtra(KEY_ARTICLE_HTML_URL, articleHtmlUrl);
        intent.putExtra(KEY_ARTICLE_TYPE, articleType);
        intent.setClass(context, VideoDetailActivity.class);
        context.startActivity(intent);
    }


    /**
     * Same as start but also carries the isH5 flag, which ends up on the header's detail bean.
     */
    public static void startH5(Context context, String articleId, String articleHtmlUrl, int articleType, boolean isH5) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ARTICLE_ID, articleId);
        intent.putExtra(KEY_ARTICLE_HTML_URL, articleHtmlUrl);
        intent.putExtra(KEY_ARTICLE_TYPE, articleType);
        intent.putExtra(KEY_IS_H5,isH5);
        intent.setClass(context, VideoDetailActivity.class);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // The order matters: setupViews injects the views that initCommentList uses, and the
        // adapter must exist before either request returns or setupListeners attaches child-click
        // handlers to it.
        readIntentExtras();
        setupViews();
        initCommentList();
        loadDetail();
        loadComments();
        setupListeners();
    }

    private void readIntentExtras() {
        this.articleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        this.articleHtmlUrl = getIntent().getStringExtra(KEY_ARTICLE_HTML_URL);
        // A missing type falls back to 0, so the layout branch for type 4 in setupViews is not
        // taken.
        this.articleType = getIntent().getIntExtra(KEY_ARTICLE_TYPE, 0);
        this.isH5=getIntent().getBooleanExtra(KEY_IS_H5,true);
    }

    /**
     * 初始化评论列表
     */
    private void initCommentList() {
        // Seeds the header with a placeholder bean that only carries isH5 and the HTML URL, so the
        // adapter can render the web view before the detail request returns.
        items = new ArrayList<>();
        CommentMultiItem item = new CommentMultiItem();
        item.setHtmlUrl(articleHtmlUrl);
        ArticleDetailBean detailBean = new ArticleDetailBean();
        detailBean.setH5(isH5);
        item.setItemType(CommentMultiItem.TYPE_Web);
        item.setVideoDetail(detailBean);
        items.add(item);
        commentAdapter = new CommentAdater(items, mContext);
        commentAdapter.setDisplayType(articleType);
        // Lets the adapter hand its WebView back through onWebViewReady.
        commentAdapter.setWebViewListener(this);
        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        commentList.setAdapter(commentAdapter);
        ((SimpleItemAnimator) commentList.getItemAnimator()).setSupportsChangeAnimations(false);

        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                baseQuickAdapter.getItemViewType(position);

            }
        });

    }

    private void bindDetail() {
        // Cached so both share paths can use it without reaching into detailResult.
        shareUrl = detailResult.respData.getShareUrl();
        bottomBar.setVisibility(View.VISIBLE);
        // The server bean does not carry the launch flag, so it is copied over before the bean
        // replaces the header's placeholder.
        detailResult.respData.setH5(isH5);
        // The header now holds the same bean as detailResult, so later edits through either
        // reference, as in toggleSupport, change both.
        items.get(0).setVideoDetail(detailResult.respData);
        commentAdapter.notifyItemChanged(0);

        // The icon mirrors the server's collect state; toggleCollect flips it afterwards.
        if (detailResult.respData.isCollect()) {
            collectIcon.setImageResource(R.mipmap.icon_save_pressed);
        } else {
            collectIcon.setImageResource(R.mipmap.icon_save_unpress);
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Fills every @InjectView field; every view access below depends on this running first.
        autoInjectAllFields();
        commentEntry.setVisibility(View.GONE);
        // For articleType 4, swipe-back and the standard nav bar are turned off. The flex title
        // bar takes their place, and its own back and more icons are wired here.
        if (articleType == 4) {
            setSwipeBackEnable(false);
            customNavBar.setVisibility(View.GONE);
            titleFlexLayout.setVisibility(View.VISIBLE);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareReport();
                }
            });

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackAction();
                }
            });
        }
        // With TYPE_NULL the field takes no typing; a tap on it opens CommentDialog through
        // onClick instead.
        commentInput.setInputType(InputType.TYPE_NULL);
        // Pull-to-refresh is disabled; the layout is used only for load-more paging.
        refreshLayout.setEnableRefresh(false);
        // The nav bar's right button is wired for every article type, including type 4, where the
        // bar itself is hidden.
        customNavBar.rightButton.setVisibility(View.VISIBLE);
        customNavBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReport();
            }
        });
    }

    /**
     * Builds share content from the detail, using the title both as title and description, and
     * passes it to UmengShareUtil.shareReport; shareArticle builds the same content but calls
     * UmengShareUtil.share.
     */
    private void shareReport()
    {
        // Nothing to share until loadDetail has bound a detail.
        if (detailResult == null || detailResult.respData == null) return;
        shareContent = new UserProfile();
        shareContent.setTitle(detailResult.respData.getTitle());
        shareContent.setDescription(detailResult.respData.getTitle());

        // An image URL is set only when the detail has pictures, and then only the first one is
        // used.
        if (detailResult.respData.getPictureContents() != null && detailResult.respData.getPictureContents().size() > 0) {
            shareContent.setImageUrl(detailResult.respData.getPictureContents().get(0).url);
        }
        shareContent.setShareUrl(shareUrl);
        shareContent.setArticleId(articleId);
        UmengShareUtil.shareReport(VideoDetailActivity.this, mMainView,shareContent);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        commentInput.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // Each load-more gesture calls onLoadMore, which fetches the page held in currentPage.
        refreshLayout.setOnLoadMoreListener(this);//加载更多
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping a comment's text records its position and bean, then opens CommentMenu
                // with the article as delete listener. The comment counts as the user's own when
                // the stored user id equals the comment's user id. Tapping the support view likes
                // or unlikes the article itself.
                switch (view.getId()) {
                    case R.id.tv_content:
                        clickedIndex = position;
                        selectedComment = items.get(position).getCommentListBean();
                        boolean isMine = UserInfo.getUserid(mContext).equals(selectedComment.getUserId());
                        CommentMenu.showCommentMenu(VideoDetailActivity.this, view, isMine, selectedComment.getContent(), selectedComment.getCommentId(), VideoDetailActivity.this);
                        break;
                    case R.id.tv_support:
                        toggleSupport();
                        break;
                }
            }
        });
        // The retry on the error state reloads only the detail, not the comments.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Proceeds only when isClickAllowed returns true. Otherwise the click is dropped.
        if (!NoFastClickUtils.isClickAllowed()){return;}
        switch (view.getId()) {
            case R.id.icon_sc:
                toggleCollect();
                break;
            case R.id.icon_zf:
                shareArticle();
                break;
            case R.id.et_pl:
                // A new dialog is built on every tap, with this activity as its send listener.
                commentDialog = new CommentDialog(mContext);
                commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // The back key dismisses the dialog only on its first press, not on
                        // auto-repeats. Returning false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (keyEvent.getRepeatCount() == 0) {
                                dialogInterface.dismiss();
                            }
                        }
                        return false;
                    }
                });
                commentDialog.setListener(this);
                commentDialog.show();
                break;
        }
    }


    /**
     * Requests the article detail with the stored token, showing the loading state until a reply
     * arrives.
     */
    private void loadDetail() {
        VideoListFService service = new VideoListFService();
        VideoListFService.VideoDetailParam param = new VideoListFService.VideoDetailParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        loadingLayout.showLoading();
        service.loadVideoDetailData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // Content is shown before the success check, so a rejected reply does not leave
                // the spinner running.
                loadingLayout.showContent();
                if (!serviceSuccess(service, result)) {
                    return;
                }
                detailResult = (VideoListFService.VideoDetailReuslt) result;
                if (detailResult == null || detailResult.respData == null) {
                    return;
                }

                // 判断是否有金币
                if(detailResult.respData.getGoldCoin()>0){
                    DialogUtils.showCoinDialog(mContext,detailResult.respData.getGoldCoin());
                }

                bindDetail();


            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {
                serviceFailed(service, cause);
                // The error state's click listener from setupListeners calls loadDetail again.
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // Requests page currentPage of size pageSize; the same method serves the first load and
        // each load-more.
        CommentService service = new CommentService();
        CommentService.LoadDataParam param = new CommentService.LoadDataParam();
        service.param = param;
        param.articleId = articleId;
        param.page = currentPage;
        param.size = pageSize;
        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                loadingLayout.showContent();
                if (!serviceSuccess(service, result)) {
                    return;
                }
                CommentService.LoadDataResult dataResult = (CommentService.LoadDataResult) result;
                // An empty reply on page 0 appends a TYPE_Sofa row under the header. On later
                // pages it only ends paging.
                if (dataResult == null || dataResult.respData == null) {
                    //没有评论，则显示：暂无评论
                    if (currentPage == 0) {
                        CommentMultiItem item = new CommentMultiItem();
                        item.setItemType(CommentMultiItem.TYPE_Sofa);
                        items.add(item);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                } else {
                    comments = dataResult.respData;
                    // Worked example with pageSize 10: 7 comments end paging, while 10 comments
                    // leave load-more enabled for page currentPage+1.
                    if (comments.size() < pageSize) {
                        Logger.d(comments.size() + "");
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        Logger.d(comments.size() + "");
                        refreshLayout.finishLoadMore();
                    }
                    //加载评论列表
                    appendComments();
                }
                // Advancing after an empty reply as well means a later load-more asks for the
                // following page.
                currentPage++;
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {
                serviceFailed(service, cause);
                // A failed page leaves currentPage as it was, so the next load-more retries it.
                // The load-more indicator is only closed past the first page, since the first load
                // does not go through the refresh layout.
                if (currentPage != 0)
                    refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    /**
     * 加载更多评论
     */
    private void appendComments() {
        // Each fetched comment becomes a TYPE_NORMAL row appended after the existing rows, so
        // pages stack in arrival order.
        for (int i = 0; i < comments.size(); i++) {
            CommentMultiItem item = new CommentMultiItem();
            item.setItemType(CommentMultiItem.TYPE_NORMAL);
            item.setCommentListBean(comments.get(i));
            items.add(item);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏切换
     */
    private void toggleCollect() {
        VideoListFService service = new VideoListFService();
        VideoListFService.CollectParam param = new VideoListFService.CollectParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // The requested state is the opposite of the current local flag, e.g. a collected article
        // sends false.
        param.collect = !detailResult.respData.isCollect();
        // The network check runs after the parameters are built and before any request is made;
        // when offline only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadToCollect(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (!serviceSuccess(service, result)) {
                    return;
                }
                // Only respCode 0 flips the local flag and the icon; any other code shows the
                // server's message and keeps both as they are.
                if (result.respCode == 0) {
                    if (detailResult.respData.isCollect()) {
                        collectIcon.setImageResource(R.mipmap.icon_save_unpress);
                        detailResult.respData.setCollect(false);
                    } else {
                        collectIcon.setImageResource(R.mipmap.icon_save_pressed);
                        detailResult.respData.setCollect(true);
                    }
                } else {
                    ToastUtil.showToast(result.respDesc);
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {
                serviceFailed(service, cause);
            }

            @Override
            public void onRefresh() {
                // onRefresh re-runs the whole method, which recomputes the requested state from
                // the current flag.
                toggleCollect();
            }
        }, mContext);
    }



    /**
     * 添加评论
     */

    private void addComment(final String content) {
        CommentService service = new CommentService();
        CommentService.AddCommentParam param = new CommentService.AddCommentParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        param.content = content;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadAddComment(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (!serviceSuccess(service, result)) {
                    return;
                }
                if (result.respCode == 0) {
                    // The coin dialog appears only when the reply carries data with a positive
                    // coin count.
                    CommentService.AddCommentResult addResult = (CommentService.AddCommentResult) result;
                    if(addResult.respData!=null&&addResult.respData.getGoldCoin()>0){
                        DialogUtils.showCoinDialog(mContext,addResult.respData.getGoldCoin());
                    }
                    // The dialog is closed only on success, so a rejected post leaves it open.
                    commentDialog.dismiss();
                    ToastUtil.showToast(getString(R.string.success_add));
                    insertComment(addResult.respData);

                } else {
                    ToastUtil.showToast(result.respDesc);
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {
                serviceFailed(service, cause);
            }

            @Override
            public void onRefresh() {
                // A retry resends the same text captured by the final parameter.
                addComment(content);
            }

        }, mContext);
    }

    /**
     * Puts the new comment at index 1, directly under the header, so the newest comment shows
     * first whatever page the list has reached.
     */
    private void insertComment(CommentListBean comment)
    {
        // A reply without the new comment leaves the list as it is.
        if (comment == null) return;
        CommentMultiItem item = new CommentMultiItem();
        item.setItemType(CommentMultiItem.TYPE_NORMAL);
        item.setCommentListBean(comment);
        items.add(1, item);

        // Example: [header, sofa] becomes [header, new, sofa] after the insert, and then [header,
        // new] once the trailing placeholder is removed.
        if (items.get(items.size() - 1).getItemType() == CommentMultiItem.TYPE_Sofa) {
            items.remove(items.size() - 1);
        }

        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Reads detailResult without a guard, so it relies on the share icon being tapped after the
     * detail has loaded.
     */
    private void shareArticle()
    {
        shareContent = new UserProfile();
        shareContent.setTitle(detailResult.respData.getTitle());
        shareContent.setDescription(detailResult.respData.getTitle());
        if (detailResult.respData.getPictureContents() != null && detailResult.respData.getPictureContents().size() > 0) {
            shareContent.setImageUrl(detailResult.respData.getPictureContents().get(0).url);
        }
        shareContent.setShareUrl(shareUrl);
        shareContent.setArticleId(articleId);
        UmengShareUtil.share(VideoDetailActivity.this, mMainView,shareContent);
    }


    @Override
    public void sendComment(String content) {
        // Only a logged-in user's text is posted; otherwise the registration screen opens and the
        // text is not sent.
        if (UserInfo.isLogin(mContext)) {
            addComment(content);
        } else {
            RegisterActivity.start(mContext);
        }
    }

    @Override
    public void onDelete() {
        // Same login gate as sendComment, applied to the delete chosen in CommentMenu.
        if (UserInfo.isLogin(mContext)) {
           deleteComment();
        } else {
            RegisterActivity.start(mContext);
        }
    }


    /**
     * 删除评论
     */
    private void deleteComment() {
        CommentService service = new CommentService();
        CommentService.DeleteCommentParam param = new CommentService.DeleteCommentParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // The id comes from the comment recorded by the last tap on comment text.
        param.commentId = selectedComment.getCommentId();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadDeleteComment(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (!serviceSuccess(service, result)) {
                    return;
                }
                if (result == null || result.respCode!=0) {
                    ToastUtil.showToast(result.respDesc);
                    return;
                }
                ToastUtil.showToast(getString(R.string.success_delete));
                // Removes the row at the tapped position. If only the header is left, a TYPE_Sofa
                // row is added, e.g. [header, c1] becomes [header, sofa].
                items.remove(clickedIndex);
                if (items.size() == 1) {
                    CommentMultiItem item = new CommentMultiItem();
                    item.setItemType(CommentMultiItem.TYPE_Sofa);
                    items.add(item);
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {

                serviceFailed(service, cause);
            }

            @Override
            public void onRefresh() {
                deleteComment();
            }
        }, mContext);
    }
    /**
     * 点赞
     */
    public void toggleSupport() {
        // Likes or unlikes the article itself, not a comment; the server reply decides the
        // outcome.
        VideoListFService service = new VideoListFService();
        VideoListFService.FavoriteParam param = new VideoListFService.FavoriteParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // The like state comes with the detail, so the header's like waits for it.
        if (detailResult == null || detailResult.respData == null) return;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.favoriteRequest(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (!serviceSuccess(service, result)) {
                    return;
                }
                VideoListFService.FavoriteResult dataResult = (VideoListFService.FavoriteResult) result;
                if (dataResult.respCode == 0) {
                    //dataResult.respData==0表示未喜爱金币
                    if(dataResult.respData>0){
                        DialogUtils.showCoinDialog(mContext,dataResult.respData);
                    }

                    // The request toggles: on a liked article it takes the like back.
                    if (detailResult.respData.isSupport()) {
                        showToast("取消点赞");
                        // Worked example: 5 likes and not liked becomes 6 and liked. 1 like and
                        // liked becomes 0 and not liked, and the count view then shows the word
                        // text instead of 0.
                        items.get(0).getVideoDetail().setSupportNumber(detailResult.respData.getSupportNumber() - 1);
                    } else {
                        showToast("点赞成功");
                        items.get(0).getVideoDetail().setSupportNumber(detailResult.respData.getSupportNumber() + 1);
                    }
                    detailResult.respData.setSupport(!detailResult.respData.isSupport());
                    items.get(0).getVideoDetail().setSupport(detailResult.respData.isSupport());
                    // The adapter's cached icon and count views are updated directly rather than
                    // through a rebind, and only once the adapter has set them.
                    if (commentAdapter.supportIcon != null) {
                        commentAdapter.supportIcon.setImageResource(detailResult.respData.isSupport() ? R.mipmap.supported : R.mipmap.support_gray);
                        commentAdapter.supportCountText.setText(detailResult.respData.getSupportNumber() == 0 ? "赞" : detailResult.respData.getSupportNumber()+"");
                    }
                } else {
                    showToast(dataResult.respDesc);
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse cause) {
                serviceFailed(service, cause);
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // No bookkeeping is needed here; loadComments reads currentPage and advances it itself.
        loadComments();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a slide out to the right on every finish.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Calls WebView.onPause by reflection on the view captured through onWebViewReady. Any
        // exception from the lookup or the invocation is caught and printed, so destroy still
        // completes.
        super.onDestroy();
        try {
            Logger.d("mWebView=null");
            if (webView != null) {
                Logger.d("mWebView!=null");
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用安卓的接口
     */
    private class PhotoBridge {
        private Context context;

        public PhotoBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showPhoto(String photoUrl) {
            System.out.println("android native say 'hello , world !'");
        }
    }

    @Override
    public void onWebViewReady(WebView webView) {
        // Keeps the adapter's WebView so that onDestroy can pause it.
        this.webView = webView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the share SDK receives the result of the
        // flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions[i] pairs with grantResults[i]; every denied one is collected. Only when none
        // is denied and the request code is 1108 does the share resume from shareContent. Any
        // denial shows the toast instead.
        if (grantResults.length>0){
            // 收集被拒绝的权限
            List<String> deniedPermissions = new ArrayList<>();
            for (int i=0; i<grantResults.length;i++){
                if (grantResults[i] !=PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()){
               switch (requestCode){
                   case 1108:
                       UmengShareUtil.gotoShare(shareContent.getShareUrl(),shareContent.getShareTitle(),shareContent.getShareContent(),shareContent.getShareImage());
                       break;
               }

            }else {
                showToast(getString(R.string.toast_not_share_qq));

            }
        }





    }
}
