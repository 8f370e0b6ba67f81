/*
 * Shows a paged vertical list of video articles with pull-to-refresh and load-more. Retry clicks
 * on the loading layout, refresh and load-more all go through lazyLoad into loadVideoList, which
 * requests page pageIndex of 4 items. A successful response is wrapped into VideoMultiItem rows
 * and appended to videoItems, the same list the adapter displays, and pageIndex then advances.
 * onRefresh resets pageIndex to 0, so the next success replaces the rows instead of appending to
 * them. Setup order matters: fields are injected in setupViews, the adapter is built in
 * initRecyclerView, and setupListeners then attaches the click handler to that adapter.
 */
package com.brataren.pubbenefit.video.vc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.home.vo.ArticleData;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.video.adapter.VideoListAdapter;
import com.brataren.pubbenefit.video.service.VideoListFService;
import com.brataren.pubbenefit.video.vo.VideoListData;
import com.brataren.pubbenefit.video.vo.VideoMultiItem;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @InjectView(id = R.id.custom_nav_bar)
    private CustomNavBar navBar;

    @InjectView(id = R.id.rv_video)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;
    /**
     * Holds the payload of the most recent successful response; it is replaced on each success and
     * read only by refreshList.
     */
    private VideoListData videoListData;
    private VideoListAdapter adapter;
    /**
     * This list instance is handed to the adapter and never reassigned, so adding to or clearing
     * it, followed by notifyDataSetChanged, is what updates the screen.
     */
    private List<VideoMultiItem> videoItems;
    /**
     * Page to request next: it starts at 0, grows by one per non-empty page and is reset only in
     * onRefresh.
     */
    private int pageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the super call and before setupViews; createView returns this same view.
        mContentView = inflater.inflate(R.layout.fragment_video, container, false);
        Logger.d("FgOnCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Order is required: initRecyclerView uses the injected recyclerView, and setupListeners
        // uses the adapter that initRecyclerView creates.
        setupViews();
        initRecyclerView();
        setupListeners();
        return mContentView;
    }

    @Override
    protected void lazyLoad() {
        Logger.d("lazyLoadVideo######Logger");
        loadVideoList();
    }

    private void loadVideoList() {
        // During pull-to-refresh the refresh header already shows progress, so the full-screen
        // loading state appears only on first load, retry or load-more.
        if (refreshLayout.getState() != RefreshState.Refreshing) {
            loadingLayout.showLoading();
        }
        VideoListFService service = new VideoListFService();
        VideoListFService.LoadDataParam param = new VideoListFService.LoadDataParam();
        service.param = param;
        // Each request is for 4 items at the current page; for example, after two non-empty pages
        // the third request sends page 2.
        param.size = 4;
        param.page = pageIndex;
        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                stopRefreshing();
                refreshLayout.finishRefresh();//刷新完成
                loadingLayout.showContent();

                if (serviceSuccess(service, result)) {
                    VideoListFService.LoadDataResult dataResult = (VideoListFService.LoadDataResult) result;
                    // Only respCode 0 with non-null data changes the list; any other successful
                    // response just leaves the existing rows showing.
                    if (dataResult.respCode == 0 && dataResult.respData != null) {
                        videoListData = dataResult.respData;
                        refreshList();
                    }
                }
            }
            @Override
            public void onRefresh() {

            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
                stopRefreshing();
                // A failure on page 0 shows the error state, whose click retries through lazyLoad;
                // a failure on a later page keeps the loaded rows visible. After a refresh
                // pageIndex is 0, so a failed refresh also shows the error state.
                if (pageIndex == 0) {
                    loadingLayout.showError();
                } else {
                    loadingLayout.showContent();
                }
            }
        }, getActivity());
    }

    private void stopRefreshing() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    private void refreshList() {

        // A null or empty page clears nothing and leaves pageIndex unchanged, so the next
        // load-more asks for the same page again; the adapter is still notified.
        if (videoListData.getHomeList() != null && videoListData.getHomeList().size() > 0) {
            // Page 0 replaces the old rows, as after a pull-to-refresh.
            if (pageIndex == 0) {
                videoItems.clear();
            }
            for (int i = 0; i < videoListData.getHomeList().size(); i++) {
                VideoMultiItem item = new VideoMultiItem();
                item.setItemType(VideoMultiItem.TYPE_Video);
                item.setArticleData(videoListData.getHomeList().get(i).getHomeArticle());
                videoItems.add(item);
            }
            // Advances once per non-empty page whatever its size; for example, page 0 returning 4
            // entries leaves 4 rows and pageIndex 1.
            pageIndex++;
        }
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        videoItems = new ArrayList<>();
        adapter = new VideoListAdapter(videoItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public View createView() {
        Logger.d("baseFgCreateView");
        return mContentView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The listeners below use loadingLayout, refreshLayout and navBar, so they are set after
        // autoInjectAllFields.
        autoInjectAllFields();
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageIndex, so a failed first load asks for page 0
                // again.
                loadingLayout.showLoading();
                lazyLoad();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        navBar.backView.setVisibility(View.GONE);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click opens the detail only when isClickAllowed returns true.
                if (!NoFastClickUtils.isClickAllowed()) {
                    return;
                }
                // position indexes videoItems directly, which works because the adapter displays
                // that same list.
                ArticleData articleDetail = videoItems.get(position).getArticleData();
                VideoDetailActivity.start(getActivity(),articleDetail.getArticleId(),articleDetail.getHtmlUrl(), 4);
            }
        });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the next successful response clear the list before adding rows.
        pageIndex = 0;
        lazyLoad();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests pageIndex, the page after the last one that returned entries.
        lazyLoad();
    }
}
