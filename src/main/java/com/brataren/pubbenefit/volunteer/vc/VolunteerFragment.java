/*
 * Shows a paged list of volunteer entries in a RecyclerView inside a pull-to-refresh layout,
 * fetching 20 items per request through VolunteerService. lazyLoad, pull refresh, load more and
 * the retry click on the loading layout all end in loadDataAction, which requests the page held in
 * the page field. A successful response replaces the list when page is 0, appends otherwise, and
 * advances page. The navigation bar's right text leads to publishing, phone binding or
 * registration depending on the user's state, and tapping an item opens the project detail screen.
 */
package com.brataren.pubbenefit.volunteer.vc;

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
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.project.vc.BindPhoneActivity;
import com.brataren.pubbenefit.project.vc.ProjectDetailActivity;
import com.brataren.pubbenefit.project.vo.ProjectVO;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.volunteer.VolunteerAdapter;
import com.brataren.pubbenefit.volunteer.service.VolunteerService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-志愿者报名列表
 */

public class VolunteerFragment extends AppBaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * The annotated views below are filled by autoInjectAllFields in setupViews.
     */
    @InjectView(id = R.id.custom_nav_bar)
    private CustomNavBar customNavBar;
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout mLoadingLayout;
    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * The adapter is built on the data list itself, so the success handler changes data in place
     * and notifies the adapter instead of replacing the list.
     */
    private VolunteerAdapter adapter;
    private List<ProjectVO> data;
    /**
     * Zero-based page index. It is reset to 0 on pull refresh and with a new view, and advanced
     * after every response with respCode 0.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated before the base onCreateView runs, and createView returns this same
        // view.
        mContentView = inflater.inflate(R.layout.fragment_project, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // setupViews must run before setupListeners, which attaches the item listener to the
        // adapter created in setupViews.
        setupViews();
        setData();
        setupListeners();
        return mContentView;
    }

    @Override
    public View createView() {
        return mContentView;
    }

    @Override
    protected void lazyLoad() {
        // Every load path ends here; the page fetched depends only on the page field at the moment
        // of the call.
        loadDataAction();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        customNavBar.titleText.setVisibility(View.VISIBLE);
        customNavBar.titleText.setText("志愿者");
        customNavBar.titleText.setTextColor(getResources().getColor(R.color.title_black));
        customNavBar.leftImage.setVisibility(View.GONE);
        customNavBar.rightImage.setVisibility(View.GONE);
        customNavBar.rightText.setVisibility(View.VISIBLE);
        customNavBar.rightText.setText("招募志愿者");
        customNavBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before phone binding; only a logged-in user with a bound phone
                // reaches the publish screen, and the slide-up animation is applied only in that
                // case.
                if(UserInfo.isLogin(getActivity())){
                    if(UserInfo.isBindPhone(getActivity())){
                        PublishVolunteerActivity.startActivity(getActivity());
                        if (getActivity()!=null){
                            getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        }
                    }else{
                        BindPhoneActivity.start(getActivity());
                    }
                }else{
                    RegisterActivity.start(getActivity());
                }
            }
        });
        data = new ArrayList<>();
        // A new view starts from page 0 with an empty list.
        page = 0;
        adapter = new VolunteerAdapter(R.layout.layout_project_list, data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        mLoadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry from the loading layout shows the loading state and reloads whatever
                // page the field currently holds.
                mLoadingLayout.showLoading();
                lazyLoad();
            }
        });
        // onRefresh and onLoadMore below are the callbacks.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes data directly, which matches the rows shown because the adapter
                // and the fragment share the same list.
                ProjectVO item = data.get(position);
                if (item!=null){
                    // The first focus image is used as the cover. An empty string is passed when
                    // the list is null or empty.
                    if (item.focusImg!=null && item.focusImg.size()>0){
                        ProjectDetailActivity.start(getActivity(),item.articleId,item.htmlUrl,item.focusImg.get(0),item.title,item.articleType,item.status);
                    }else{
                        ProjectDetailActivity.start(getActivity(),item.articleId,item.htmlUrl,"",item.title,item.articleType,item.status);
                    }
                }
            }
        });

    }

    private void loadDataAction() {
        VolunteerService service = new VolunteerService();
        VolunteerService.LoadDataParam param = new VolunteerService.LoadDataParam();
        service.param = param;
        // 20 must match the 20 used in the success handler to detect the last page.
        param.size = 20;
        param.page = page;
        // Without a network, the active spinner is stopped and nothing is requested, so page stays
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            finishRefreshState();
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.loadData(new BaseService.ServiceListener() {
                             @Override
                             public void onServiceSuccess(BaseService service,
                                                          ResponseResult resultData) {
                                 // The spinner and the loading layout are cleared before the
                                 // result is checked, so they stop even when serviceSuccess
                                 // rejects the response.
                                 finishRefreshState();
                                 mLoadingLayout.showContent();
                                 if (serviceSuccess(service, resultData)) {
                                     VolunteerService.LoadDataResult result = (VolunteerService.LoadDataResult) resultData;
                                     if (result.respCode == 0) {
                                         if (result.respData != null
                                                 && result.respData.volunteers != null) {
                                             // Page 0 replaces the list, which is how a pull
                                             // refresh drops the old rows; later pages append.
                                             if (page == 0) {
                                                 data.clear();
                                             }
                                             data.addAll(result.respData.volunteers);
                                             adapter.notifyDataSetChanged();
                                             // 根据返回结果的条数判断是否还有更多数据未加载，如果没有更多，则显示没有更多数据的提示；否则，更新下拉刷新的状态
                                             if (result.respData.volunteers.size() < 20) {
                                                 refreshLayout.finishLoadMoreWithNoMoreData();
                                             } else if (page != 0) {
                                                 refreshLayout.finishLoadMore();
                                             }
                                         }else{
                                             // A response without a volunteer list shows the empty
                                             // state on the first page, or ends paging on later
                                             // pages.
                                             if (page==0){
                                                 mLoadingLayout.showEmpty();
                                             }else{
                                                 refreshLayout.finishLoadMoreWithNoMoreData();
                                             }
                                         }
                                         // Advances after any respCode 0 response, including one
                                         // without a list; other codes and responses rejected by
                                         // serviceSuccess leave page unchanged, so the next load
                                         // asks for the same page.
                                         page++;
                                     }
                                 }
                             }

                             @Override
                             public void onServiceFailed(BaseService service,
                                                         NetworkResponse response) {
                                 serviceFailed(service, response);
                                 finishRefreshState();
                                 // page is not advanced on failure. On the first page the error
                                 // state with its retry click is shown; on later pages the
                                 // existing rows stay visible.
                                 if (page==0){
                                     mLoadingLayout.showError();
                                 }else{
                                     mLoadingLayout.showContent();
                                 }
                             }

                             @Override
                             public void onRefresh() {

                             }
                         }, getActivity());
    }


    private void setData() {
    }

    private void finishRefreshState() {
        // Ends whichever gesture is active; a load started from lazyLoad or from the retry click
        // leaves the layout in neither state, so nothing is called.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Fetches the page already advanced by the previous successful response.
        lazyLoad();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting to 0 before loading makes the success handler clear the list instead of
        // appending to it.
        page = 0;
        lazyLoad();
    }
}
