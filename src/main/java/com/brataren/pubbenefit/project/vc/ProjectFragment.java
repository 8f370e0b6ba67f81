/*
 * Shows a paged list of project articles in a pull-to-refresh list and opens a detail screen when
 * one is tapped. onCreateView inflates the layout and wires the views and listeners. The retry
 * button, pull-to-refresh and load-more all reach lazyLoad, which calls loadProjects. loadProjects
 * requests 20 items for the current page and, on a good response, appends them to the shared
 * articles list that the adapter draws from. The page counter, the articles list and the refresh
 * and loading widgets are shared between these callbacks, so each response decides which indicator
 * to finish and which state to show.
 */
package com.brataren.pubbenefit.project.vc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.project.service.ProjectListService;
import com.brataren.pubbenefit.project.vo.ProjectListVO;
import com.brataren.pubbenefit.project.vo.ProjectVO;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @InjectView(id = R.id.custom_nav_bar)
    private CustomNavBar navBar;
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    private ProjectAdapter adapter;
    /**
     * Backing list handed to the adapter in setupViews. Responses clear and append to it in place,
     * so the adapter and the click listener index the same items.
     */
    private List<ProjectListVO.ProjectArticle> articles;
    /**
     * Next page to request, where 0 is the first page. Pull-to-refresh and a new view reset it,
     * and it advances only after a response with respCode 0.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_project, container, false);
        setupViews();
        setupListeners();
        return mContentView;
    }

    /**
     * Returns the view inflated in onCreateView rather than inflating it again.
     */
    @Override
    public View createView() {
        return mContentView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Runs before navBar and the other annotated fields are read below.
        autoInjectAllFields();

        navBar.titleText.setTextColor(getResources().getColor(R.color.title_black));
        navBar.moreView.setVisibility(View.GONE);

        // A new view starts at the first page with an empty list, and the adapter is built on this
        // same list.
        articles = new ArrayList<>();
        page = 0;
        adapter = new ProjectAdapter(R.layout.layout_project_list, articles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // Retry shows the spinner and reloads the current page. A failure does not advance page,
        // so this repeats the failed request.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                lazyLoad();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes articles directly, which holds because the adapter was built on
                // this list. The first focus image is passed when there is one, otherwise an empty
                // string. An item without projectArticle does nothing.
                ProjectVO projectArticle = articles.get(position).projectArticle;
                if (projectArticle != null) {
                    if (projectArticle.focusImg != null && projectArticle.focusImg.size() > 0) {
                        ProjectDetailActivity.start(getActivity(), projectArticle.articleId, projectArticle.htmlUrl, projectArticle.focusImg.get(0), projectArticle.title, projectArticle.articleType, projectArticle.status);
                    } else {
                        ProjectDetailActivity.start(getActivity(), projectArticle.articleId, projectArticle.htmlUrl, "", projectArticle.title, projectArticle.articleType, projectArticle.status);
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        loadProjects();
    }

    private void loadProjects() {
        ProjectListService projectListService = new ProjectListService();
        ProjectListService.LoadDataParam param = new ProjectListService.LoadDataParam();
        projectListService.param = param;
        param.size = 20;
        param.page = page;

        // Without a network no request is made. The indicator started by the pull or load-more
        // gesture is stopped, and page stays unchanged.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            stopRefreshing();
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

        projectListService.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                stopRefreshing();
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    ProjectListService.LoadDataResult loadDataResult = (ProjectListService.LoadDataResult) result;
                    if (loadDataResult.respCode == 0) {
                        if (loadDataResult.respData != null) {
                            // Page 0 means a refresh or the first load, so the old items are
                            // dropped only once new ones have arrived.
                            if (page == 0) {
                                articles.clear();
                            }
                            articles.addAll(loadDataResult.respData.projectList);
                            adapter.notifyDataSetChanged();

                            // A page shorter than 20 is the last one.
                            if (loadDataResult.respData.projectList.size() < 20) {
                                // For example, a page-2 response with 7 items appends them, marks
                                // that there is no more data, and page becomes 3.
                                refreshLayout.finishLoadMoreWithNoMoreData(); //数据全加载完毕;
                            } else {
                                // On page 0 the refresh indicator was already finished by
                                // stopRefreshing, so finishLoadMore is called only for later
                                // pages.
                                if (page != 0) {
                                    refreshLayout.finishLoadMore(); //加载完毕;
                                }
                            }
                        } else {
                            // A null respData on the first page shows the empty state. On later
                            // pages it ends load-more.
                            if (page == 0) {
                                loadingLayout.showEmpty();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        // Advances after any respCode-0 response, even one with null data.
                        page++;
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
                stopRefreshing();
                // A failure on the first page has no list to fall back to, so it shows the error
                // state. Later pages keep the loaded items visible.
                if (page == 0) {
                    loadingLayout.showError();
                } else {
                    loadingLayout.showContent();
                }
            }

            @Override
            public void onRefresh() {

            }
        }, getActivity());
    }

    /**
     * Finishes whichever gesture is running, judged by the layout's state. If neither is running,
     * nothing changes.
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
        lazyLoad();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page before loading makes the response clear the list. The existing items stay
        // on screen until then.
        page = 0;
        lazyLoad();
    }

}
