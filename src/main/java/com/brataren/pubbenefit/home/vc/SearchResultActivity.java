/*
 * Searches articles by keyword and shows the results, 20 per page, in a RecyclerView inside a
 * SmartRefreshLayout. onCreate reads the keyword from the intent, fills the search box, wires
 * listeners and requests page 0. The state shared by all requests is keyword, page (the next page
 * to request) and items, a list that HomeAdapter reads directly. Pull-to-refresh, the search key,
 * the search icon and the retry view each reset or reuse page before calling requestSearch.
 * appendResults advances page after each response with data. Tapping a result opens
 * PicDetailActivity or VideoDetailActivity, depending on the item type.
 */
package com.brataren.pubbenefit.home.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.home.service.HomeListService;
import com.brataren.pubbenefit.home.view.HomeAdapter;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.home.vo.HomeData;
import com.brataren.pubbenefit.home.vo.HomeListData;
import com.brataren.pubbenefit.home.vo.HomeMultiItem;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends AppBaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    @InjectView(id = R.id.custom_nav_bar)
    private CustomNavBar navBar;

    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    @InjectView(id = R.id.search_edittext)
    EditText searchEdit;

    @InjectView(id = R.id.iv_search_delete)
    ImageView deleteButton;

    @InjectView(id = R.id.iv_search)
    ImageView searchButton;

    @InjectView(id = R.id.btn_back)
    TextView backButton;

    @InjectView(id = R.id.iv_no_search_data)
    ImageView noDataImage;

    private List<HomeMultiItem> items;

    private HomeAdapter adapter;

    private String keyword;

    private int page;

    private static final String KEYWORD_EXTRA = "keyword";

    /**
     * The intent is returned unstarted, and the caller decides how to launch it. The keyword
     * travels under KEYWORD_EXTRA, which readKeyword reads back.
     */
    public static Intent createIntent(Context context, String keyword) {
        Intent intent = new Intent();
        intent.putExtra(KEYWORD_EXTRA, keyword);
        intent.setClass(context, SearchResultActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The keyword must be read before setupViews, which copies it into the search box.
        readKeyword();
        setupViews();
        setupListeners();
        // page is still its default 0 here, so the first request fetches the first page.
        search();
    }

    private void readKeyword() {
        keyword = getIntent().getStringExtra(KEYWORD_EXTRA);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        searchEdit.setText(keyword);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The adapter keeps this very list. The code mutates items in place and then calls
        // notifyDataSetChanged, so replacing the list object would leave the adapter showing stale
        // data.
        items = new ArrayList<>();
        adapter = new HomeAdapter(items, mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        noDataImage.setOnClickListener(this);
        // The retry view requests the same page again, so after a failed first load it retries
        // page 0.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                requestSearch();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes items directly, so the adapter rows and the list have to stay
                // aligned one to one.
                ArticleData articleData = items.get(position).getArticleData();
                int type = items.get(position).getItemType();
                // banner items (105) are not clickable
                if (type != HomeMultiItem.TYPE_BANNER) {
                    // Single-picture items open the picture detail by id. Every other non-banner
                    // type opens the H5 or video detail with its URL, type and H5 flag.
                    if (type == HomeMultiItem.TYPE_ONE_PIC) {
                        PicDetailActivity.start(mContext, articleData.articleId);
                    } else {
                        VideoDetailActivity.startH5(mContext, articleData.articleId,
                                articleData.htmlUrl, articleData.getArticleType(),
                                articleData.isH5());
                    }
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //按下搜索按键时
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
    }


    private void search() {
        requestSearch();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back button's, ends with a slide-out-to-the-right
        // transition.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    private void requestSearch() {
        // A fresh service and parameter object are built per call. The size of 20 matches the 20
        // used below to detect the last page.
        HomeListService homeListService = new HomeListService();
        HomeListService.LoadSearchDataParam param = new HomeListService.LoadSearchDataParam();
        homeListService.param = param;
        param.size = 20;
        param.page = page;
        param.keyword = keyword;
        // When offline, the refresh or load-more animation just stops. No error is shown, and page
        // and items stay unchanged.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            stopRefreshing();
            return;
        }
        homeListService.loadSearchData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult serviceResult) {
                stopRefreshing();
                loadingLayout.showContent();
                if (serviceSuccess(service, serviceResult)) {
                    HomeListService.LoadDataResult loadDataResult = (HomeListService.LoadDataResult) serviceResult;
                    // Only respCode 0 changes the list. Any other code ends with the animation
                    // stopped and the content view shown, with nothing else changed.
                    if (loadDataResult.respCode == 0) {
                        if (loadDataResult.respData != null && (loadDataResult.respData.slidePictures != null ||
                                loadDataResult.respData.homeList != null)) {
                            noDataImage.setVisibility(View.GONE);
                            // Clearing only on page 0 makes a refresh or a new search replace the
                            // results, while later pages append.
                            if (page == 0)
                                items.clear();
                            appendResults(loadDataResult);
                            // The test is on this page's results only, e.g. a second page of 5
                            // after 20 is the last one.
                            if (loadDataResult.respData.homeList == null || loadDataResult.respData.homeList.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // A full first page needs no call here, since no load-more is
                                // running for it.
                                if (page != 0) {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        } else {
                            // An empty first page empties the list and shows the no-data image.
                            // An empty later page keeps the results already loaded.
                            if (page == 0) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                noDataImage.setVisibility(View.VISIBLE);
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse errorResult) {
                serviceFailed(service, errorResult);
                stopRefreshing();
                // On a failed first page, the error view is shown and its tap retries. A failed
                // later page keeps the loaded results visible, and page is not advanced, so the
                // next load-more asks for the same page.
                if (page == 0) {
                    loadingLayout.showError();
                } else {
                    loadingLayout.showContent();
                }
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    /**
     * A response with slides adds one banner item ahead of its articles, and each article becomes
     * an item typed by its articleType. For example, 3 slides and 20 articles add 21 items. page
     * advances whenever respData is present, even if both lists turn out empty.
     */
    private void appendResults(HomeListService.LoadDataResult loadDataResult) {
        if (loadDataResult.respData != null) {
            HomeListData data = loadDataResult.respData;
            if (data.slidePictures != null && data.slidePictures.size() > 0) {
                HomeMultiItem item = new HomeMultiItem();
                item.setItemType(HomeMultiItem.TYPE_BANNER);
                item.setBannerData(data.slidePictures);
                items.add(item);
            }

            if (data.homeList != null && data.homeList.size() > 0) {
                for (HomeData homeData : data.homeList) {
                    ArticleData articleData = homeData.homeArticle;
                    HomeMultiItem item = new HomeMultiItem();
                    item.setItemType(articleData.articleType);
                    item.setArticleData(articleData);
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    /**
     * This ends whichever SmartRefreshLayout animation is running, and it does nothing in any
     * other state. Both request paths call it first.
     */
    private void stopRefreshing() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page was already advanced by the last appendResults, so this fetches the next page.
        requestSearch();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page makes the response clear items before appending.
        page = 0;
        requestSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackAction();
                break;
            case R.id.iv_search:
                submitSearch();
                break;
            case R.id.iv_search_delete:
                // Only the text is cleared. The shown results stay until a new search is
                // submitted.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    private void submitSearch() {
        // The keyword is trimmed, so input of only spaces counts as empty and shows a toast asking
        // for input instead of searching.
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast("请输入搜索内容");
            return;
        }
        // A new keyword always starts again from page 0, so its results replace the old ones.
        page = 0;
        requestSearch();
    }
}
