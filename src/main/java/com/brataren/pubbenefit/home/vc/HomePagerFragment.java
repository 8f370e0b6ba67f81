/*
 * Shows one category's article feed inside the home pager, fetching 20 items per request. Each
 * response is flattened into HomeMultiItem rows, with an optional banner row followed by one row
 * per article, and shown by HomeAdapter. The page field is shared state: loadData sends it,
 * bindData advances it after binding, and pull-to-refresh resets it to 0. For the category equal
 * to homeCategoryId, the first page is saved as JSON under "homeCache" and replayed when the
 * device is offline. Tapping an item opens the picture detail or the video/H5 detail, chosen by
 * item type.
 */
package com.brataren.pubbenefit.home.vc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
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
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.video.vc.VideoDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @InjectView(id = R.id.custom_nav_bar)
    private CustomNavBar navBar;

    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;


    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    /**
     * The click handler indexes this list by adapter position, so rows must stay in the order they
     * are shown.
     */
    private List<HomeMultiItem> items;
    private HomeAdapter adapter;
    private String categoryId;
    /**
     * Compared with categoryId to decide whether the first page is cached and can be replayed
     * offline.
     */
    private static final String homeCategoryId = "5d2320031c3f2521ac6f7c50";

    /**
     * Index of the next page to request; it is advanced only in bindData.
     */
    private int page = 0;//默认是从第0页开始加载

    /**
     * The category id is stored under "data" in the arguments and read back in setupViews, so the
     * fragment must be created here.
     */
    public static HomePagerFragment newInstance(String categoryId) {
        HomePagerFragment homePagerFragment = new HomePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", categoryId);
        homePagerFragment.setArguments(bundle);
        return homePagerFragment;
    }

    @Override
    public View createView() {
        // Returns null; the view is built in onCreateView instead.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; a later onCreateView reuses the root view.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_home_pager, container, false);
        }
        Logger.d("FgOnCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        onPlaceholder();
        setupListeners();
        return mContentView;
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // getArguments is non-null only for instances built by newInstance.
        categoryId = getArguments().getString("data");
        items = new ArrayList<>();
        // Each view creation starts with an empty list, page 0 and a new adapter.
        page = 0;
        adapter = new HomeAdapter(items, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state, then retries at the current page.
                loadingLayout.showLoading();
                lazyLoad();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // bindData never sets article data on banner rows, so data is dereferenced only in
                // the non-banner branches.
                ArticleData data = items.get(position).getArticleData();
                int itemType = items.get(position).getItemType();
                if (itemType == HomeMultiItem.TYPE_BANNER) {
                    // banner items open no detail page
                } else if (itemType == HomeMultiItem.TYPE_ONE_PIC) {
                    // Only TYPE_ONE_PIC rows open the picture detail; every other non-banner type
                    // goes to startH5.
                    PicDetailActivity.start(getActivity(), data.articleId);
                } else {
                    VideoDetailActivity.startH5(getActivity(), data.articleId, data.htmlUrl, data.getArticleType(), data.isH5());
                }

            }
        });

    }

    //加载数据
    private void loadData() {
        HomeListService service = new HomeListService();
        HomeListService.LoadDataParam param = new HomeListService.LoadDataParam();
        service.param = param;
        // This size of 20 must match the homeList.size() < 20 check in onServiceSuccess.
        param.size = 20;
        param.page = page;
        param.categoryId = categoryId;
        // Offline: the spinner stops and a toast is shown. Only page 0 tries the cache; a later
        // page returns and keeps the rows already shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            finishRefreshOrLoad();
            showToast(getResources().getString(R.string.warning_network_none));
            if (page == 0) {
                // Only the home category has a cached copy; other categories show the error view.
                if (categoryId.equals(homeCategoryId)) {
                    String homeCache = PreferenceUtil.getString(getContext(), "homeCache", "");
                    Gson gson = new Gson();
                    try {
                        // Failures while parsing or binding the cache, or no cache yet, are
                        // caught and show the error view instead of crashing the page.
                        HomeListService.LoadDataResult homeListData = gson.fromJson(homeCache, HomeListService.LoadDataResult.class);
                        // Binding the cache moves page to 1, so an offline load-more afterwards
                        // asks for page 1.
                        bindData(homeListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingLayout.showError();
                    }
                } else {
                    loadingLayout.showError();
                }
            }
            return;
        }
        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                finishRefreshOrLoad();
                // Content is shown before respCode is checked.
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    HomeListService.LoadDataResult dataResult = (HomeListService.LoadDataResult) result;
                    if (dataResult.respCode == 0) {
                        // Any non-null respData with at least one of slidePictures or homeList set
                        // counts as data; otherwise the page is empty or has no more data.
                        if (dataResult.respData != null && (dataResult.respData.slidePictures != null || dataResult.respData.homeList != null)) {
                            if (page == 0) {
                                items.clear();
                                if (categoryId.equals(homeCategoryId)) {
                                    Gson gson = new Gson();
                                    try {
                                        // The whole result, respCode included, is stored so the
                                        // offline path can parse it back as a LoadDataResult.
                                        String homeData = gson.toJson(dataResult);
                                        PreferenceUtil.putString(getContext(), "homeCache", homeData);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            bindData(dataResult);
                            // Only this response's articles count, not the banner row or the
                            // pages bound before.
                            if (dataResult.respData.homeList == null || dataResult.respData.homeList.size() < 20) {
                                //如果数量小于size表示不够一页，则设置底部为无更多数据
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // bindData has already advanced page; for example, a first
                                // response of 20 articles leaves page at 1 here.
                                if (page != 0) {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        } else {
                            //没有数据
                            if (page == 0) {
                                // The empty view is shown only on the first page; a later empty
                                // page just ends load-more.
                                loadingLayout.showEmpty();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }

            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
                // page is not advanced on failure, so the next attempt asks for the same page
                // again.
                finishRefreshOrLoad();
                if (page == 0) {
                    loadingLayout.showError();
                } else {
                    //此处为加载loading，可以和首次进入之间区分开
                    loadingLayout.showContent();
                }
            }

            @Override
            public void onRefresh() {

            }
        }, getActivity());


    }


    //绑定数据
    private void bindData(HomeListService.LoadDataResult result) {

        // The first page replaces the rows instead of appending, which is what makes refresh
        // reload the list.
        if (page == 0) {
            items.clear();
        }
        if (result.respData != null) {
            HomeListData listData = result.respData;
            // All slide pictures go into a single banner row, placed before the articles.
            if (listData.slidePictures != null && listData.slidePictures.size() > 0) {
                HomeMultiItem item = new HomeMultiItem();
                item.setItemType(HomeMultiItem.TYPE_BANNER);
                item.setBannerData(listData.slidePictures);
                items.add(item);
            }
            if (listData.homeList != null && listData.homeList.size() > 0) {
                for (HomeData data : listData.homeList) {
                    ArticleData newsData = data.homeArticle;
                    HomeMultiItem item = new HomeMultiItem();
                    // The server's articleType becomes the row's item type, and the click handler
                    // compares it with TYPE_ONE_PIC.
                    item.setItemType(newsData.articleType);
                    item.setArticleData(newsData);
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            // Advanced only when respData is non-null; for example, binding page 0 sets page to 1
            // for the next load-more.
            page++;
        }
    }

    private void finishRefreshOrLoad() {
        // Stops only whichever animation is active, refresh or load-more.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current page, which bindData has already advanced past the last bound page.
        lazyLoad();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before loading so that bindData clears the list and the response replaces it.
        page = 0;
        lazyLoad();
    }

    private void onPlaceholder() {
    }

}
