/*
 * Shows a project article as one scrolling list and handles the actions a reader can take on it:
 * sign up or donate, collect, support, share, and add or delete comments. Rows 0 and 1 of
 * commentItems are always the cover header and the web content; an optional volunteer row and the
 * paged comments follow them. A placeholder detail built from the intent extras fills the header
 * until loadVideoDetail() replaces it with the server bean held in videoDetailResult. Several
 * actions do nothing until that result arrives. onCreate must run its steps in order, because each
 * step uses fields set by the one before it.
 */
package com.brataren.pubbenefit.project.vc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.brataren.pubbenefit.eventbus.GoldCoinEvent;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.DeviceUtil;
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
import com.brataren.pubbenefit.volunteer.vc.VolunteerApplyActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 项目详情
 */

public class ProjectDetailActivity extends AppBaseActivity implements View.OnClickListener,CommentMenu.OnDeleteListener, CommentDialog.OnSendListener, OnLoadMoreListener {

    @InjectView(id = R.id.bt_apply)
    Button applyButton;
    @InjectView(id = R.id.rv_video_comment)
    private RecyclerView commentList;
    @InjectView(id = R.id.fl_title_video)
    private FlexboxLayout titleLayout;
    @InjectView(id = R.id.et_pl)
    private EditText commentInput;
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;
    @InjectView(id = R.id.icon_sc)
    private ImageView collectIcon;
    @InjectView(id = R.id.icon_zf)
    private ImageView shareIcon;
    @InjectView(id = R.id.iv_back_video)
    private ImageView backIcon;
    @InjectView(id = R.id.iv_more_video)
    private ImageView moreIcon;
    @InjectView(id = R.id.rl_tocomment)
    private RelativeLayout commentBar;
    @InjectView(id = R.id.rl_bottom)
    private RelativeLayout bottomBar;
    /**
     * Adapter over commentItems; every change to that list is followed by a notify call on this
     * adapter.
     */
    private CommentAdater commentAdapter;
    /**
     * Created again on each tap of the comment input, and dismissed by addComment() after a
     * successful post.
     */
    private CommentDialog commentDialog;
    /**
     * Set with selectedPosition when a comment's text is tapped; deleteComment() reads both later,
     * so they describe the most recently tapped comment.
     */
    private CommentListBean selectedComment;
    private String articleId;
    private String articleHtmlUrl;
    /**
     * Null until the detail request succeeds; toggleCollect(), toggleSupport() and the sign-up
     * branch of onClick check it before use.
     */
    private VideoListFService.VideoDetailReuslt videoDetailResult;
    /**
     * Zero-based comment page to request next; loadMore() raises it after every successful
     * response, including an empty one.
     */
    private int pageIndex;
    /**
     * Holds only the most recently loaded page, which appendComments() copies into commentItems.
     */
    private List<CommentListBean> commentBeans;
    /**
     * Share data built by share() or shareReport(); onRequestPermissionsResult() reads the same
     * fields back when it continues a share.
     */
    private UserProfile shareInfo;
    private long createTime;
    private String origin;
    private String volunteerTitle;
    /**
     * Filled from the loaded detail in bindVideoDetail(); it is still null if a share starts
     * before the detail loads.
     */
    private String shareUrl;
    private String articleTitle;
    private String coverUrl;
    private ArticleDetailBean articleDetail;
    private String DEFAULT_SHARE_URL = "http://dev.site.example:3000/article/details/5cdbd0b4e0731f4d2d3a6da8?isAd=true&articleId=5cff42dae0731f16a3c9d83b&type=14&describe=%E6%B4%BB%E5%8A%A8%E8%87%AA%E5%AA%92%E4%BD%93&title=%E6%B4%BB%E5%8A%A8%E8%87%AA%E5%AA%92%E4%BD%93&imgUrl=http%3A%2F%2Fcdn.site.example%2Fo_1dd2hq33f9t31ngigtj2k5u7hv.png&shareUrl=http%3A%2F%2Fdev.site.example%3A3000%2Farticle%2Fdetails%2F5cdbd0b4e0731f4d2d3a6da8";
    private int articleType;
    /**
     * Request code used to open the volunteer form; onActivityResult() tests the result code, not
     * this value.
     */
    private static final int REQUEST_VOLUNTEER_APPLY = 100;
    private int articleStatus;//0 正常报名中   101已报名
    private static final String EXTRA_ARTICLE_ID = "articleId";//文章id
    private static final String EXTRA_ARTICLE_HTML_URL = "articleHtmlUrl";//文章加载的url
    private static final String EXTRA_ARTICLE_TYPE = "articleType";//文章类型
    private int selectedPosition;
    /**
     * Serves both as the page size sent to the server and as the test for a full page in
     * loadMore().
     */
    private int PAGE_SIZE = 10;
    /**
     * Backing list for the adapter. Index 0 is the cover row, index 1 is the web row, and comments
     * start at index 2.
     */
    private List<CommentMultiItem> commentItems;

    /**
     * The extra keys "status", "coverUrl" and "title" are plain literals here, so
     * readIntentExtras() must read exactly the same strings.
     */
    public static void start(Context context, String articleId, String articleHtmlUrl, String coverUrl, String title, int type, int status){
        Intent intent = new Intent();
        intent.putExtra("status",status);
        intent.putExtra(EXTRA_ARTICLE_ID,articleId);
        intent.putExtra(EXTRA_ARTICLE_HTML_URL,articleHtmlUrl);
        intent.putExtra("coverUrl",coverUrl);
        intent.putExtra("title",title);
        intent.putExtra(EXTRA_ARTICLE_TYPE,type);
        intent.setClass(context, ProjectDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: extras must be read before views use articleType and the title;
        // views must be injected before initCommentList() touches commentList; and the adapter
        // must exist before network callbacks and setupListeners() use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        readIntentExtras();
        setupViews();
        initCommentList();
        loadVideoDetail();
        loadMore();
        setupListeners();
    }

    private void readIntentExtras() {
        // A missing type or status extra becomes 0; a status of 0 is treated as open for sign-up
        // throughout the class.
        articleType = getIntent().getIntExtra(EXTRA_ARTICLE_TYPE,0);
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        articleStatus = getIntent().getIntExtra("status",0);
        articleHtmlUrl = getIntent().getStringExtra(EXTRA_ARTICLE_HTML_URL);
        // Builds a local placeholder so the header row can show the passed title and cover before
        // the network detail arrives.
        articleDetail = new ArticleDetailBean();
        articleTitle = getIntent().getStringExtra("title");
        coverUrl = getIntent().getStringExtra("coverUrl");
        articleDetail.setTitle(articleTitle);
        List<String> list = new ArrayList<>();
        // The focus image list holds just the one cover URL, which is null if the extra was not
        // passed.
        list.add(coverUrl);
        articleDetail.setFocusImg(list);


    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Must come before any injected view is touched below.
        autoInjectAllFields();
        if(articleType==5){
            applyButton.setVisibility(View.GONE);
            applyButton.setText("捐赠爱豆");
        }

        ((SimpleItemAnimator)commentList.getItemAnimator()).setSupportsChangeAnimations(false);
        commentBar.setVisibility(View.GONE);
        customNavBar.setVisibility(View.GONE);
        // The nav bar starts hidden; the scroll listener shows it once the header has scrolled far
        // enough away.
        customNavBar.titleText.setText(articleDetail.getTitle());
        titleLayout.setVisibility(View.VISIBLE);

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReport();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening on this field. A tap reaches onClick()
        // instead, which opens a CommentDialog for typing.
        commentInput.setInputType(InputType.TYPE_NULL);
        // Pull-to-refresh is off; the layout is used only for load-more paging.
        refreshLayout.setEnableRefresh(false);

        customNavBar.moreButton.setVisibility(View.VISIBLE);
        customNavBar.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReport();
            }
        });

        // Status 0 gets the green "open" look. Any other status greys the button and labels it as
        // ended, using a different label for type 5 than for other types.
        if(articleStatus==0){
            applyButton.setBackgroundColor(getResources().getColor(R.color.defaultGreen));
        }else{
            applyButton.setBackgroundColor(getResources().getColor(R.color.divide_gray));
            applyButton.setTextColor(getResources().getColor(R.color.color_666666));
            if(articleType==5){
                applyButton.setText("活动结束");
            }else{
                applyButton.setText("报名结束");
            }

        }
        applyButton.setOnClickListener(this);

    }


    /**
     * Both fixed rows share the same placeholder detail object until bindVideoDetail() swaps in
     * the server bean.
     */
    private void initCommentList() {
        commentItems = new ArrayList<>();
        CommentMultiItem item = new CommentMultiItem();
        item.setItemType(CommentMultiItem.TYPE_Cover);
        articleDetail.setArticleType(articleType);
        articleDetail.setStatus(articleStatus);
        item.setVideoDetail(articleDetail);
        commentItems.add(item);
        CommentMultiItem htmlItem = new CommentMultiItem();
        htmlItem.setHtmlUrl(articleHtmlUrl);
        htmlItem.setItemType(CommentMultiItem.TYPE_Web_Project);
        htmlItem.setVideoDetail(articleDetail);
        commentItems.add(htmlItem);

        commentAdapter = new CommentAdater(commentItems, mContext);
        // The adapter is told the article type, so it can lay out rows differently by type.
        commentAdapter.setDisplayType(articleType);
        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        commentList.setAdapter(commentAdapter);
    }

    private void bindVideoDetail() {

        // A user who has already signed up gets the grey button, but articleStatus is left
        // unchanged.
        if (videoDetailResult.respData.isSignUp()) {
            applyButton.setBackgroundColor(getResources().getColor(R.color.divide_gray));
        }
        createTime = videoDetailResult.respData.getCreateTime();
        origin = videoDetailResult.respData.getOrigin();
        volunteerTitle = videoDetailResult.respData.getTitle();
        shareUrl = videoDetailResult.respData.getShareUrl();
        // After this, rows 0 and 1 and videoDetailResult all refer to the same respData object, so
        // an edit through any one of them is seen by the others.
        commentItems.get(0).setVideoDetail(videoDetailResult.respData);
        commentAdapter.notifyItemChanged(0);//刷新标题头部
        // Jumps back to the top after the header is refreshed with server data.
        commentList.scrollToPosition(0);
        commentItems.get(1).setVideoDetail(videoDetailResult.respData);
        commentItems.get(1).setVolunteerHeads(videoDetailResult.respData.getVolunteerHeads());
        commentAdapter.notifyItemChanged(1);//刷新html部分
        if (videoDetailResult.respData.isCollect()) {
            collectIcon.setImageResource(R.mipmap.icon_save_pressed);
        } else {
            collectIcon.setImageResource(R.mipmap.icon_save_unpress);
        }
        // A reload replaces the volunteer row it added before.
        for (int i = commentItems.size() - 1; i > 1; i--) {
            // Walks backward so that a removal never shifts an index still to be visited. It stops
            // above 1, so the two fixed rows are never removed.
            if (commentItems.get(i).getItemType() == CommentMultiItem.TYPE_Applied) commentItems.remove(i);
        }
        // The volunteer row is added only when there is at least one volunteer, and it goes at the
        // current end of the list.
        if(videoDetailResult.respData.getVolunteerSize()>0){
            CommentMultiItem volunteerItem = new CommentMultiItem();
            volunteerItem.setItemType(CommentMultiItem.TYPE_Applied);
            volunteerItem.setVolunteerHeads(videoDetailResult.respData.getVolunteerHeads());
            commentItems.add(volunteerItem);
        }
        commentAdapter.notifyDataSetChanged();

    }

    private void shareReport() {
        // Maps article fields onto profile fields: title into both userId and nickname, cover into
        // avatarUrl, share URL into phone, and articleId into token. share() uses the same
        // mapping.
        shareInfo = new UserProfile();
        shareInfo.setUserId(articleTitle);
        shareInfo.setNickname(articleTitle);
        shareInfo.setAvatarUrl(coverUrl);
        shareInfo.setPhone(shareUrl);
        shareInfo.setToken(articleId);
        UmengShareUtil.shareReport(ProjectDetailActivity.this,mMainView,shareInfo);
    }


    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Tapping the loading layout's error or empty state reruns the detail request.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoDetail();
            }
        });
        ((SimpleItemAnimator)commentList.getItemAnimator()).setSupportsChangeAnimations(false);
        commentInput.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // A single child-click listener handles comment text, donate and support taps in every row
        // type, told apart by view id.
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_content:
                        selectedPosition = position;
                        // The position comes from the adapter, so it indexes commentItems
                        // directly.
                        selectedComment = commentItems.get(position).getCommentListBean();
                        // The menu offers deletion when the logged-in user wrote the comment.
                        // Passing this as the listener routes a delete choice to onDelete().
                        boolean isMine = UserInfo.getUserid(mContext).equals(selectedComment.getUserId());
                        CommentMenu.showCommentMenu(ProjectDetailActivity.this, view, isMine, selectedComment.getContent(), selectedComment.getCommentId(), ProjectDetailActivity.this);
                        break;
                    // The donate dialog opens only while the status is 0. A logged-out user is
                    // sent to registration instead.
                    case R.id.tv_donate://捐赠
                        if(UserInfo.isLogin(mContext)){
                            if(articleStatus==0){
                                showDonateDialog();
                            }
                        }else{
                            RegisterActivity.start(mContext);
                        }

                        break;
                    case R.id.tv_support://点赞功能
                        toggleSupport();
                        break;


                }
            }
        });
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Read when the listener is created; this works because initCommentList() has already
            // set a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) commentList.getLayoutManager();
            private int firstPosition;


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstPosition = layoutManager.findFirstVisibleItemPosition();
                // Once any row other than the header is first on screen, the compact nav bar
                // replaces the floating title layout.
                if (firstPosition > 0) {
                    customNavBar.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    return;
                }
                View firstView = layoutManager.findViewByPosition(firstPosition);
                if (null != firstView) {
                    Logger.d("firstView:" + firstView.getHeight() + "W:" + firstView.getTop());
                    // The title layout stays while the header has scrolled less than 202 dp. At
                    // density 2 the limit is 404 px, so a top of -300 px keeps the title layout,
                    // and -450 px switches to the nav bar.
                    if (Math.abs(firstView.getTop()) < DeviceUtil.convertDipToPx(mContext, 202)) {
                        customNavBar.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                    } else {
                        customNavBar.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.GONE);
                    }
                } else {
                    customNavBar.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);

                }

            }
        });


    }

    private void showDonateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_donate,null);
        builder.setView(view);
        EditText donateCountInput = view.findViewById(R.id.et_donate_count);
        ImageView closeIcon = view.findViewById(R.id.iv_close_donate);
        TextView goldCoinText = view.findViewById(R.id.tv_gold_coin_dialog);
        TextView sureText = view.findViewById(R.id.tv_sure);
        // The balance shown is the locally stored value read when the dialog is built; it does not
        // change while the dialog is open.
        int douNumber = UserInfo.getDouNumber(mContext);
        String douNumberText = "" + douNumber;
        SpannableString string = new SpannableString("共"+douNumber+"爱豆");
        // Enlarges only the digits: for a balance of 250 the text is "共250爱豆", and the span covers
        // indices 1 to 4, which is exactly "250".
        string.setSpan(new AbsoluteSizeSpan(80),1,douNumberText.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        goldCoinText.setText(string);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A fully transparent background lets the inflated layout draw its own shape.
        window.setBackgroundDrawable(new ColorDrawable(0));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long goldCoin = 0;
                String goldCoinString = donateCountInput.getText().toString().trim();
                // Empty input or zero shows a toast and keeps the dialog open; only a nonzero
                // amount is sent, and the dialog closes after the request starts.
                if(TextUtils.isEmpty(goldCoinString)){
                    ToastUtil.showToast("请输入捐赠数量");
                    return;
                }else{
                    goldCoin = Long.parseLong(goldCoinString);
                    if(goldCoin==0){
                        ToastUtil.showToast("请输入捐赠数量不能为0");
                        return;
                    }
                    donate(goldCoin);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The 270 dp width is set after show(), so it applies to the window as actually displayed.
        window.setLayout(DeviceUtil.convertDipToPx(mContext,270), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void donate(long goldCoin) {
        // Checks login again here, so any caller that skips the check still sends a logged-out
        // user to registration first.
        if(!UserInfo.isLogin(mContext)){
            RegisterActivity.start(mContext);
            return;
        }
        VideoListFService service = new VideoListFService();
        VideoListFService.paramDonate paramDonate = new VideoListFService.paramDonate();
        service.param = paramDonate;
        paramDonate.articleId = articleId;
        paramDonate.goldCoin = goldCoin;
        paramDonate.token = UserInfo.getToken(mContext);
        loadingLayout.showLoading();
        service.requestDonate(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // The loading overlay is cleared before the result is checked, so it also clears
                // on a rejected response.
                loadingLayout.showContent();
                if(serviceSuccess(service,result)){
                    ToastUtil.showToast(result.respDesc);
                    // respDesc is shown as a toast whatever the code is. Only code 0 posts the
                    // coin event and updates the header.
                    if(result.respCode==0){
                        GoldCoinEvent goldCoinEvent = new GoldCoinEvent((int) goldCoin);
                        goldCoinEvent.setChangType(1);
                        EventBus.getDefault().post(goldCoinEvent);
                        // Adds the donation to the header's running total without a reload: 500
                        // already donated plus 20 shows as 520.
                        commentItems.get(0).getVideoDetail().setDonGoldCoin(commentItems.get(0).getVideoDetail().getDonGoldCoin()+goldCoin);
                        commentAdapter.notifyItemChanged(0);//刷新标题
                        commentList.scrollToPosition(0);
                    }

                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service,error);
                // The error state's click listener retries the detail load, not the donation.
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {

            }
        },mContext);
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when isClickAllowed() returns true. Otherwise it is dropped.
        if (!NoFastClickUtils.isClickAllowed()){
            return;
        }
        switch (v.getId()) {
            // A new dialog is built on every tap. The back key dismisses it, and returning false
            // leaves the default key handling in place.
            case R.id.et_pl://点击发表评论
                commentDialog = new CommentDialog(mContext);
                commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });

                commentDialog.setListener(this);
                commentDialog.show();
                break;
            case R.id.icon_sc: //收藏功能
                toggleCollect();
                break;
            case R.id.icon_zf://分享功能
                share();
                break;
            // For type 5 (donation) the dialog opens only while status is 0. For other types,
            // status 0 needs the loaded detail to check sign-up (before it has loaded, a tap does
            // nothing), and status 101 only shows a toast. Any other status does nothing.
            case R.id.bt_apply://报名
                // Every apply path requires login; a logged-out user is sent to registration.
                if (UserInfo.isLogin(mContext)) {
                    if(articleType==5){//表示是捐赠
                        if(articleStatus==0){
                            showDonateDialog();
                        }
                    }else if (articleStatus == 0 && videoDetailResult != null && videoDetailResult.respData != null) {//志愿者项目  表示是报名中
                        if (!videoDetailResult.respData.isSignUp()) {
                            startVolunteerApply();
                        } else {
                            ToastUtil.showToast("您已经报过名了\n无需重复提交");
                        }
                    }else if(articleStatus==101){
                        ToastUtil.showToast("您已经报过名了\n无需重复提交");
                    }
                } else {
                    RegisterActivity.start(mContext);
                }
                break;

        }
    }

    private void startVolunteerApply() {
        // Passes the title, origin and creation time that bindVideoDetail() saved, which is why
        // this runs only after the detail has loaded.
        startActivityForResult(VolunteerApplyActivity.creatVolunteerIntent(mContext,articleId,volunteerTitle,origin,createTime),REQUEST_VOLUNTEER_APPLY);
    }

    private void loadVideoDetail() {
        VideoListFService service = new VideoListFService();
        VideoListFService.VideoDetailParam param = new VideoListFService.VideoDetailParam();
        service.param = param;
        param.articleId = articleId;
        // The status from the intent goes with the request along with the user's token.
        param.status = articleStatus;
        param.token = UserInfo.getToken(mContext);
        loadingLayout.showLoading();
        service.loadVideoDetailData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    videoDetailResult = (VideoListFService.VideoDetailReuslt) result;
                    if (videoDetailResult == null || videoDetailResult.respData == null) {
                        return;
                    }
                    // A positive gold coin value in the detail response shows a reward dialog
                    // before the data is bound.
                    if(videoDetailResult.respData.getGoldCoin()>0){
                        DialogUtils.showCoinDialog(mContext,videoDetailResult.respData.getGoldCoin());
                    }
                    // A nonzero type from the intent overrides the type in the response; for type
                    // 0 the server's type is kept.
                    if(articleType!=0){
                        videoDetailResult.respData.setArticleType(articleType);
                    }
                    bindVideoDetail();
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    //把评论加入列表
    private void appendComments() {
        // New comment rows go after all existing rows, including the fixed header rows and any
        // volunteer row.
        for (int i = 0; i < commentBeans.size(); i++) {
            CommentMultiItem item = new CommentMultiItem();
            item.setItemType(CommentMultiItem.TYPE_NORMAL);
            item.setCommentListBean(commentBeans.get(i));
            commentItems.add(item);
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void toggleCollect() {
        // The current state comes with the detail, so nothing is sent before it has loaded.
        if (videoDetailResult == null || videoDetailResult.respData == null) {
            return;
        }
        VideoListFService service = new VideoListFService();
        VideoListFService.CollectParam param = new VideoListFService.CollectParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // Sends the opposite of the current flag, so the request asks to collect when the item is
        // not yet collected, and the reverse.
        param.collect = !videoDetailResult.respData.isCollect();//true收藏  false取消收藏
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadToCollect(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result.respCode == 0) {
                        // The icon and flag are flipped from the state held before the request,
                        // and only after the server returns code 0.
                        if (videoDetailResult.respData.isCollect()) {
                            collectIcon.setImageResource(R.mipmap.icon_save_unpress);
                            videoDetailResult.respData.setCollect(false);
                        } else {
                            collectIcon.setImageResource(R.mipmap.icon_save_pressed);
                            videoDetailResult.respData.setCollect(true);
                        }
                    } else {
                        ToastUtil.showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {
                // onRefresh simply repeats the whole request; addComment() and deleteComment()
                // follow the same pattern.
                toggleCollect();
            }
        }, mContext);
    }

    private void addComment(final String content) {
        CommentService service = new CommentService();
        CommentService.AddCommentParam param = new CommentService.AddCommentParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        param.content = content;
        // With no network a toast is shown and nothing is sent, and the comment dialog stays open
        // with its text.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadAddComment(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result.respCode == 0) {
                        CommentService.AddCommentResult addCommentResult = (CommentService.AddCommentResult) result;
                        // A positive coin reward in the response triggers the reward dialog before
                        // the comment is inserted.
                        if(addCommentResult.respData!=null && addCommentResult.respData.getGoldCoin()>0){
                            DialogUtils.showCoinDialog(mContext,addCommentResult.respData.getGoldCoin());
                        }
                        // Relies on commentDialog, since sendComment() is only reached from the
                        // dialog that onClick() created.
                        commentDialog.dismiss();
                        ToastUtil.showToast(getString(R.string.success_add));
                        insertComment(addCommentResult.respData);
                    } else {
                        ToastUtil.showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {
                addComment(content);
            }
        }, mContext);
    }

    private void insertComment(CommentListBean response) {
        CommentMultiItem item = new CommentMultiItem();
        item.setItemType(CommentMultiItem.TYPE_NORMAL);
        item.setCommentListBean(response);
        // Index 2 puts the new comment first, just below the two fixed header rows.
        commentItems.add(2, item);
        // The "no comments" row exists only when the first page came back empty, so it is dropped
        // once a real comment is shown.
        if(commentItems.get(commentItems.size()-1).getItemType()==CommentMultiItem.TYPE_Sofa){//末尾是类型4的条目时移除它
            commentItems.remove(commentItems.size()-1);
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void share() {
        shareInfo = new UserProfile();
        shareInfo.setUserId(articleTitle);
        shareInfo.setNickname(articleTitle);
        shareInfo.setAvatarUrl(coverUrl);
        shareInfo.setPhone(shareUrl);
        shareInfo.setToken(articleId);
        UmengShareUtil.share(ProjectDetailActivity.this,mMainView,shareInfo);
    }

    @Override
    public void sendComment(String content) {
        if (UserInfo.isLogin(mContext)) {
            addComment(content);
        } else {
            RegisterActivity.start(mContext);
        }
    }

    @Override
    public void onDelete() {//删除评论
        if (UserInfo.isLogin(mContext)) {
            deleteComment();
        } else {
            RegisterActivity.start(mContext);
        }
    }

    private void deleteComment() {//删除评论
        CommentService service = new CommentService();
        CommentService.DeleteCommentParam param = new CommentService.DeleteCommentParam();
        service.param = param;
        param.articleId = articleId;
        param.token = UserInfo.getToken(mContext);
        // Uses the comment saved at tap time, not one read from the list now.
        param.commentId = selectedComment.getCommentId();
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadDeleteComment(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result != null && result.respCode == 0) {
                        ToastUtil.showToast(getString(R.string.success_delete));
                        // Removes the row at the position saved when the comment was tapped.
                        commentItems.remove(selectedPosition);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(result.respDesc);
                    }
                }

            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {
                deleteComment();
            }
        }, mContext);
    }
    /**
     * Does nothing until videoDetailResult has loaded. The new count is the server count plus or minus
     * one, for example 12 becomes 13 when the article was not yet supported. isSupport() is read
     * before the flag is flipped, so keep the count update above the toggle.
     */
    public void toggleSupport() {//点赞
        if (videoDetailResult == null || videoDetailResult.respData == null) {
            return;
        }
        final VideoListFService service = new VideoListFService();
        VideoListFService.FavoriteParam param = new VideoListFService.FavoriteParam();
        service.param = param;
        param.articleId = articleId;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.favoriteRequest(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    final VideoListFService.FavoriteResult favoriteResult = (VideoListFService.FavoriteResult) result;
                    if (favoriteResult.respCode == 0) {
                        // A positive respData is a coin reward and shows the reward dialog; zero
                        // or less shows nothing.
                        if(favoriteResult.respData>0){
                            DialogUtils.showCoinDialog(mContext,favoriteResult.respData);
                        }
                        if (videoDetailResult.respData.isSupport()) {
                            showToast("取消点赞");
                            commentItems.get(1).getVideoDetail().setSupportNumber(videoDetailResult.respData.getSupportNumber() - 1);
                        } else {
                            showToast("点赞成功");
                            commentItems.get(1).getVideoDetail().setSupportNumber(videoDetailResult.respData.getSupportNumber() + 1);
                        }
                        videoDetailResult.respData.setSupport(!videoDetailResult.respData.isSupport());
                        // Row 1 holds the same bean as videoDetailResult after bindVideoDetail(),
                        // so this mainly keeps the two in step if they ever differ.
                        commentItems.get(1).getVideoDetail().setSupport(videoDetailResult.respData.isSupport());
                        commentAdapter.notifyItemChanged(1);
                    } else {
                        showToast(favoriteResult.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }


    /**
     * Loads the next page of PAGE_SIZE comments, as VideoDetailActivity does. An empty first page
     * adds the type-4 "no comments" row; a short or empty later page ends the list.
     */
    private void loadMore() {
        CommentService service = new CommentService();
        CommentService.LoadDataParam param = new CommentService.LoadDataParam();
        service.param = param;
        param.articleId = articleId;
        // Example: page 0 returns 10 comments, so finishLoadMore() runs and pageIndex becomes 1;
        // page 1 returns 3, so no more data is signalled.
        param.page = pageIndex;
        param.size = PAGE_SIZE;
        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (!serviceSuccess(service, result)) {
                    return;
                }
                CommentService.LoadDataResult dataResult = (CommentService.LoadDataResult) result;
                if (dataResult.respData == null) {
                    if (pageIndex == 0) {
                        CommentMultiItem item = new CommentMultiItem();
                        item.setItemType(CommentMultiItem.TYPE_Sofa);
                        commentItems.add(item);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // A null response on any page after the first is taken as the end of the
                        // list.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    commentBeans = dataResult.respData;
                    if (commentBeans.size() < PAGE_SIZE) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    appendComments();
                }
                pageIndex++;
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
                // On failure pageIndex is not raised, so the next load-more asks for the same page
                // again.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    //refreshlayout
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Fired by the refresh layout when the user scrolls to the end; it fetches the page held
        // in pageIndex.
        loadMore();

    }

    /*动画*/
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back icon, so the screen always leaves with a slide
        // to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded first, so a share callback is handled even when the result
        // is not from the volunteer form.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        // Any result with this code, whatever the request code, marks the user as signed up
        // (status 101) and greys the button.
        if(resultCode==VolunteerApplyActivity.ResultCode){//志愿者项目报名成功
            articleStatus = 101;
            applyButton.setBackgroundColor(getResources().getColor(R.color.divide_gray));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as a cancelled request, does nothing. Otherwise, each denied
        // permission is collected.
        if (grantResults.length > 0) {
            List<String> deniedPermission = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermission.add(permissions[i]);
                }
            }
            if (deniedPermission.isEmpty()) {
                switch (requestCode) {
                    // Request 1108 continues the share using the fields stored in shareInfo by
                    // share() or shareReport().
                    case 1108:
                        UmengShareUtil.gotoShare(shareInfo.getPhone(),shareInfo.getNickname(),shareInfo.getUserId(),shareInfo.getAvatarUrl());
                        break;
                }
            } else {
                // If any permission is denied, the share is dropped and a toast is shown.
                showToast(getString(R.string.toast_not_share_qq));
            }
        }
    }

}
