/*
 * Shows a paged list of comments for one article, lets the signed-in user post a comment through a
 * dialog or delete a comment from a menu, and broadcasts the changed comment count over EventBus.
 * start() packs the article id, collect flag, count and share data into the Intent, and
 * setupViews() reads them back before building the adapter and loading page 0. All rows live in
 * the shared items list: loadComments() appends pages as onLoadMore fires, insertComment() puts
 * new comments at the top, and the delete path removes the row saved in clickedPosition. Add and
 * delete both adjust commentCount and post a CommentInfoEvent carrying it together with isCollect.
 */
package com.brataren.pubbenefit.home.vc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.cmmon.view.CommentMenu;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.eventbus.CommentInfoEvent;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.DialogUtils;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.UmengShareUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.video.adapter.CommentAdater;
import com.brataren.pubbenefit.video.service.CommentService;
import com.brataren.pubbenefit.video.service.VideoListFService;
import com.brataren.pubbenefit.video.view.CommentDialog;
import com.brataren.pubbenefit.video.vo.CommentListBean;
import com.brataren.pubbenefit.video.vo.CommentMultiItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the comment box, the delete listener for CommentMenu, the send
 * listener for CommentDialog and the load-more listener for the refresh layout.
 */
public class CommentHomeActivity extends AppBaseActivity implements View.OnClickListener,
        CommentMenu.OnDeleteListener, CommentDialog.OnSendListener,OnLoadMoreListener{


    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * 评论框
     */
    @InjectView(id = R.id.et_pl)
    private EditText commentInput;

    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingStateLayout;


    /**
     * Sent with every list, add and delete request.
     */
    private String articleId; // 文章id

    /**
     * Zero-based page index sent to the list request; it starts at 0 and goes up by one after each
     * successful response.
     */
    private int page; // 分页
    /**
     * Adapter position saved when the comment menu opens; the delete success callback removes the
     * row at this position.
     */
    private int clickedPosition; //当前被点击评论的position


    /**
     * Holds the most recent page from the server so appendItems() can turn it into rows.
     */
    private List<CommentListBean> newComments;
    private CommentAdater adapter;
    /**
     * Created anew on each tap of the comment box; sendComment() and addComment() dismiss it, so
     * they depend on that tap having happened first.
     */
    private CommentDialog dialog;

    /**
     * Keeps the text from sendComment() so that a retry through onRefresh() resends the same
     * comment.
     */
    private String comment;
    /**
     * The extra keys must match the ones setupViews() reads; note that shareContent is stored
     * under "shareText".
     */
    public static void start(Context context, String articleId,boolean isCollect,int commentCount,String shareUrl,String shareContent) {
        Intent intent = new Intent();
        intent.putExtra("articleId", articleId);
        intent.putExtra("isCollect", isCollect);
        intent.putExtra("commentCount", commentCount);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareText", shareContent);
        intent.setClass(context, CommentHomeActivity.class);
        context.startActivity(intent);
    }
    private String shareUrl;
    private String shareText;
    private boolean isCollect;
    /**
     * Starts from the "commentCount" extra (0 if absent), goes down by one on each delete and up
     * by one on each add, and is posted in CommentInfoEvent.
     */
    private int commentCount;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the field injection in setupViews() looks up views
        // inside it.
        setContentView(R.layout.activity_comment_home);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Must run before any injected view field is used, since those fields stay null until
        // then.
        autoInjectAllFields();
        refreshLayout.setEnableRefresh(false);
        // TYPE_NULL stops the soft keyboard from opening; the box only works as a button that
        // opens the CommentDialog.
        commentInput.setInputType(InputType.TYPE_NULL);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        articleId=getIntent().getStringExtra("articleId");
        shareUrl=getIntent().getStringExtra("shareUrl");
        shareText=getIntent().getStringExtra("shareText");
        commentCount=getIntent().getIntExtra("commentCount",0);
        isCollect=getIntent().getBooleanExtra("isCollect",false);
        // The adapter has to exist before loadComments(), because its callbacks call
        // adapter.notifyDataSetChanged().
        setupAdapter();
        loadComments();


    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        commentInput.setOnClickListener(this); // 评论框
        // Pull-to-refresh is off in setupViews(), so the list only pages forward through
        // load-more.
        refreshLayout.setOnLoadMoreListener(this);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);// 屏蔽item刷新闪烁
    }


    /**
     * The single list behind the adapter; row types are TYPE_NORMAL for comments and TYPE_Sofa for
     * the empty-list row.
     */
    private List<CommentMultiItem> items = new ArrayList<>();


    /**
     * 加载列表
     */
    private void loadComments() {
        // A new service and param object are built for each request.
        CommentService commentService = new CommentService();
        //1、创建请求参数
        CommentService.LoadDataParam param = new CommentService.LoadDataParam();
        commentService.param = param;
        param.articleId=articleId;
        param.page = page;
        // Page size of 10; the size check in the success callback relies on this same number.
        param.size = 10;




                //请求后台数据
                commentService.loadData(new BaseService.ServiceListener() {
                    @Override
                    public void onServiceSuccess(BaseService service, ResponseResult result) {
                        // The loading state is swapped for content before the result is checked,
                        // so it also happens when serviceSuccess() rejects the result.
                        loadingStateLayout.showContent();
                        if (serviceSuccess(service, result)) {
                            CommentService.LoadDataResult dataResult = (CommentService.LoadDataResult) result;
                            if (dataResult != null) {
                                if (dataResult.respData != null) {
                                    newComments = dataResult.respData;
                                    appendItems();
                                    // Fewer than 10 rows means the last page, so load-more is
                                    // closed. For example, 7 rows ends paging, while 10 rows
                                    // leaves it open. On page 0 no load-more is running, so
                                    // finishLoadMore() is skipped.
                                    if (newComments.size() < 10) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        if (page != 0) {
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                } else {
                                    // With no data on the first page, one TYPE_Sofa row is added
                                    // as the empty-list row; on later pages, empty data just ends
                                    // load-more.
                                    if (page == 0) {
                                        CommentMultiItem item = new CommentMultiItem();
                                        item.setItemType(CommentMultiItem.TYPE_Sofa);
                                        items.add(item);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData(); // 上拉加载无数据
                                    }

                                }

                            } else {
                                if (page == 0) {
                                    CommentMultiItem item = new CommentMultiItem();
                                    item.setItemType(CommentMultiItem.TYPE_Sofa);
                                    items.add(item);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData(); // 上拉加载无数据
                                }
                            }
                            // The page advances in every success branch, even on an empty page. A
                            // failure leaves it unchanged, so the next load-more asks for the same
                            // page again.
                            page++;
                        }
                    }

                    @Override
                    public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                        serviceFailed(service, errorResponse);
                        // Stops the load-more spinner after a failed later page; page 0 never
                        // started one.
                        if (page != 0)
                            refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onRefresh() {
                    }
                }, mContext);

    }


    /**
     * Wraps each fetched comment in a TYPE_NORMAL row after the existing rows, then redraws the
     * whole list once.
     */
    private void appendItems() {
        for (int i = 0; i < newComments.size(); i++) {
            CommentMultiItem item = new CommentMultiItem();
            item.setItemType(CommentMultiItem.TYPE_NORMAL);
            item.setCommentListBean(newComments.get(i));
            items.add(item);
        }
        adapter.notifyDataSetChanged();

    }

    private void setupAdapter() {
        adapter = new CommentAdater(items, mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapters, View view, int position) {

                // Only taps on a comment's text open the menu; other child views are ignored.
                if (view.getId() == R.id.tv_content) {
                    clickedPosition = position;
                    selectedComment = items.get(position)
                            .getCommentListBean();
                    // Compares the stored user id with the comment's author; the result is passed
                    // to CommentMenu as isMine.
                    boolean isMine = UserInfo.getUserid(mContext).equals(
                            selectedComment.getUserId());
                    // The activity passes itself as the delete listener, so a delete choice comes
                    // back through onDelete().
                    CommentMenu.showCommentMenu(CommentHomeActivity.this,view,isMine,selectedComment.getContent(),selectedComment.getCommentId(),CommentHomeActivity.this);
                }
            }

        });

    }

    private CommentListBean selectedComment; //被点击评论item信息

    @Override
    public void onDelete() {
        deleteComment();

    }


    /**
     * 删除评论
     */
    private void deleteComment() {
        // Without a login the register screen opens instead, and nothing is sent.
        if (UserInfo.isLogin(mContext)) {

            CommentService service = new CommentService();
            CommentService.DeleteCommentParam param = new CommentService.DeleteCommentParam();
            service.param = param;
            param.articleId=articleId;
            param.token = UserInfo.getToken(mContext);
            // Uses the comment saved by the most recent menu tap.
            param.commentId=selectedComment.getCommentId();
            // The network check runs after the param is built, so with no network only a toast is
            // shown.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToast(getResources().getString(R.string.warning_network_none));
                return;
            }
            service.loadDeleteComment(new BaseService.ServiceListener() {

                @Override
                public void onServiceSuccess(BaseService service, ResponseResult result) {
                    if (serviceSuccess(service, result)) {
                        if (result != null) {
                            // A respCode of 0 counts as success. The row at clickedPosition is
                            // removed, the count drops by one, and the new count is posted. Any
                            // other code shows the server's respDesc.
                            if (result.respCode == 0) {
                                showToast(getString(R.string.success_delete));
                                adapter.remove(clickedPosition);
                                commentCount=commentCount-1;
                                EventBus.getDefault().post(new CommentInfoEvent(commentCount,isCollect));
                            }else{
                                showToast(result.respDesc);
                            }
                        }
                    }
                }

                @Override
                public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                    serviceFailed(service, errorResponse);
                }

                @Override
                public void onRefresh() {
                    // Retry hook for the service listener; it rebuilds and resends the whole
                    // delete.
                    deleteComment();
                }

            }, mContext);
        } else {
            RegisterActivity.start(mContext);
        }
    }




    /**
     * 发送评论
     *
     */
    @Override
    public void sendComment(String comment) {
        // The dialog is closed before the request starts; the success path calls dismiss() again.
        dialog.dismiss();
        this.comment=comment;
        addComment();
    }



    /**
     * 添加评论
     *
     */
    public void addComment() {
        if (UserInfo.isLogin(mContext)) {

            CommentService service = new CommentService();
            CommentService.AddCommentParam param = new CommentService.AddCommentParam();
            service.param = param;
            param.articleId=articleId;
            param.token = UserInfo.getToken(mContext);
            param.content=comment;
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showToast(getResources().getString(R.string.warning_network_none));
                return;
            }
            service.loadAddComment(new BaseService.ServiceListener() {

                @Override
                public void onServiceSuccess(BaseService service, ResponseResult result) {
                    if (serviceSuccess(service, result)) {
                        if (result.respCode == 0) {
                            CommentService.AddCommentResult addResult = (CommentService.AddCommentResult) result;
                            // The coin dialog appears only when the reply carries a positive coin
                            // amount.
                            if (addResult.respData!=null&&addResult.respData.getGoldCoin()>0){
                                DialogUtils.showCoinDialog(mContext,addResult.respData.getGoldCoin());
                            }
                            dialog.dismiss();
                            showToast(getString(R.string.success_add));
                            // The new comment goes to the top; a null respData leaves the list
                            // unchanged, but the count still goes up.
                            insertComment(addResult.respData);
                            commentCount=commentCount+1;
                            EventBus.getDefault().post(new CommentInfoEvent(commentCount,isCollect));
                        }else{
                            showToast(result.respDesc);
                        }
                    }
                }

                @Override
                public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                    serviceFailed(service, errorResponse);
                }

                @Override
                public void onRefresh() {
                    // Retry hook that resends using the saved comment text.
                    addComment();
                }

            }, mContext);
        } else {
            RegisterActivity.start(mContext);
        }
    }


    /**
     * 评论添加到页面
     */
    private void insertComment(CommentListBean newComment) {
        // A reply without the new comment leaves the list as it is.
        if (newComment == null) return;
        CommentMultiItem item = new CommentMultiItem();
        item.setItemType(CommentMultiItem.TYPE_NORMAL);
        item.setCommentListBean(newComment);
        items.add(0, item);
        // The TYPE_Sofa row is only added when page 0 is empty, so it is the last row. Example:
        // [sofa] becomes [new, sofa] after the insert, and then [new] once the sofa row is
        // removed.
        if (items.get(items.size() - 1).getItemType() == CommentMultiItem.TYPE_Sofa) {
            items.remove(items.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }

    private void shareArticle(){

        // Uses shareText as both the share title and the share content.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            UserProfile userProfile = new UserProfile();
            userProfile.setTitle(shareText);
            userProfile.setContent(shareText);
            userProfile.setUrl(shareUrl);
            userProfile.setArticleId(articleId);
            UmengShareUtil.share(CommentHomeActivity.this, mMainView, userProfile);
        } else {
            showToast(getResources().getString(R.string.warning_network_none));
        }
    }

    private void toggleCollect() {
        VideoListFService service = new VideoListFService();
        VideoListFService.CollectParam param = new VideoListFService.CollectParam();
        service.param = param;
        param.articleId=articleId;
        param.token = UserInfo.getToken(mContext);
        // Asks for the opposite of the current collect state.
        param.collect=!isCollect;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the comment box (et_pl) is handled here.
        switch (view.getId()) {
            case R.id.et_pl:
                //没有登录就跳转到登录页面
                if (NoFastClickUtils.isClickAllowed()) {
                    if (NetworkUtil.isNetworkAvailable(mContext)) {
                        if (UserInfo.isLogin(mContext)) {
                            dialog = new CommentDialog(mContext);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Closes the dialog on the first Back press, ignoring key
                                    // repeats. It returns false so the event is still passed on.
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        dialog.dismiss();
                                    }
                                    return false;
                                }
                            });
                            dialog.setListener(this);
                            dialog.show();
                        } else {
                            RegisterActivity.start(mContext);
                        }
                    } else {
                        showToast(getResources().getString(R.string.warning_network_none));
                    }
                }

                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loads the page held in page, which the last successful load already advanced.
        loadComments();

    }


    @Override
    public void finish() {
        super.finish();
        // The closing screen slides out to the right, with no enter animation.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
