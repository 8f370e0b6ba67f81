/*
 * Coin-task screen. It loads the user's coin total, sign-in state, sign-in history and daily
 * tasks, lets the user sign in or claim a task's coins, and publishes each new total as a
 * GoldCoinEvent. onCreate runs setupViews, setupListeners and then loadTaskHome. dailyList and
 * signList are created once and shared with their adapters, so refresh empties them in place
 * before reloading instead of replacing them. A claim records the tapped row in clickedPosition
 * and its type in taskType; receiveCoin sends taskType, and its callback updates that one row.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.eventbus.GoldCoinEvent;
import com.brataren.pubbenefit.mine.adapter.CoinMissionAdapter;
import com.brataren.pubbenefit.mine.adapter.MyCoinSignAdapter;
import com.brataren.pubbenefit.mine.service.VerifyAccountService;
import com.brataren.pubbenefit.mine.vo.DailyListBean;
import com.brataren.pubbenefit.mine.vo.SignListBean;
import com.brataren.pubbenefit.mine.vo.TaskHomeBean;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.UserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MissionActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Extra key that MineFragment reads when a mission result comes back with code 200.
     */
    public static final String EXTRA_GOLD_NUM = "goldNum";
    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(id = R.id.tv_gold_num)
    private TextView goldNumView;
    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.tv_sign)
    private TextView signView;
    @InjectView(id = R.id.normal_recyclerView)
    private RecyclerView normalRecyclerView;
    @InjectView(id = R.id.tv_rule)
    private TextView ruleView;
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    private CoinMissionAdapter missionAdapter;
    private List<DailyListBean> dailyList;
    private List<SignListBean> signList;
    /**
     * Set from the tapped task just before receiveCoin, which sends it as the request's type.
     */
    private int taskType;   //请求的数据type
    /**
     * The last known coin total; it keeps its previous value when the server's goldSum string
     * fails to parse.
     */
    private int goldSum;

    /**
     * -1 means no task has been tapped yet, and the claim callback then skips the row update.
     */
    private int clickedPosition = -1;   //从0开始

    /**
     * Starts the screen without a result; MineFragment instead uses startActivityForResult with
     * request code 105.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MissionActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        setupViews();
        setupListeners();
        loadTaskHome();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();

        // Both lists are handed to adapters by reference, so later code mutates them in place and
        // then notifies the adapters.
        signList = new ArrayList<>();
        dailyList = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The sign-in history scrolls horizontally.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        //创建垂直布局管理器,禁用可滚动方向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        normalRecyclerView.setLayoutManager(linearLayoutManager);
        missionAdapter = new CoinMissionAdapter(R.layout.item_coin_child, dailyList);
        normalRecyclerView.setAdapter(missionAdapter);

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // Only pull-down refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });

        missionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Continues only when NoFastClickUtils.isClickAllowed() returns true.
                if(!NoFastClickUtils.isClickAllowed()) {
                    return;
                }
                // position indexes dailyList, the adapter's own data. The size check avoids
                // reading from the list after refresh has emptied it.
                if (dailyList.size() > 0) {
                    DailyListBean dailyListBean = dailyList.get(position);
                    // Status 0 claims coins. For status 2, type 2 opens registration and every
                    // other type posts goHomeTab and closes the screen. Status 1 and any other
                    // value do nothing.
                    switch (dailyListBean.receiveStatus) {
                        case 0:  //0 未领取
                            // Both fields must be set before receiveCoin, because it reads
                            // taskType and its callback uses clickedPosition.
                            clickedPosition = position; //从0开始
                            taskType = dailyListBean.type;
                            receiveCoin(dailyListBean.taskId);
                            break;
                        case 2:
                            switch (dailyListBean.type){
                                case 2:
                                    RegisterActivity.start(mContext);
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    EventBus.getDefault().post("goHomeTab");
                                    finish();
                                    break;
                                case 1:
                                default:
                                    EventBus.getDefault().post("goHomeTab");
                                    finish();
                            }
                            break;
                        case 1:
                        default:
                            break;
                    }
                }

            }
        });


    }

    private void loadTaskHome() {
        if (!UserInfo.isLogin(mContext)) {
            RegisterActivity.start(mContext);
            return;
        }
        // The full-page loading view appears only when no pull-refresh is running, so the two
        // indicators never show together.
        if (refreshLayout.getState() != RefreshState.Refreshing)
            loadingLayout.showLoading();
        VerifyAccountService verifyAccountService = new VerifyAccountService();
        RequestParams param = new RequestParams();
        param.token = UserInfo.getToken(mContext);
        verifyAccountService.param = param;
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getResources().getString(R.string.warning_network_none));
            // When offline, the loading view is cleared before returning.
            loadingLayout.showContent();
            return;
        }

        verifyAccountService.requestTaskHome(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // The indicators are stopped before the response is checked, so they end on every
                // successful callback.
                finishRefreshing();
                refreshLayout.finishRefresh();
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    VerifyAccountService.TaskHomeResult taskResult = (VerifyAccountService.TaskHomeResult) result;
                    if (taskResult.respCode == 0) {
                        if (taskResult.respData != null) {
                            final TaskHomeBean taskHomeBean = taskResult.respData;
                            try {
                                // goldSum comes as a string; it is parsed for the event, while the
                                // label shows the raw string.
                                goldSum = Integer.parseInt(taskHomeBean.goldSum);
                            } catch (Exception e) {
                                // an unparsable sum keeps the previous value
                            }
                            EventBus.getDefault().post(new GoldCoinEvent(goldSum));
                            goldNumView.setText(taskHomeBean.goldSum);
                            updateSignButton(taskHomeBean.receive, taskHomeBean.signNum);
                            // History is appended, not replaced, so it relies on refresh having
                            // cleared signList first. A new adapter is set on every load.
                            signList.addAll(taskHomeBean.signList);
                            MyCoinSignAdapter adapter = new MyCoinSignAdapter(R.layout.item_my_coin_sign, signList);
                            recyclerView.setAdapter(adapter);

                            // An empty or missing daily list returns here and leaves
                            // missionAdapter showing the list as it already is.
                            if (taskHomeBean.dailyList == null || taskHomeBean.dailyList.size() == 0) {
                                return;
                            }
                            dailyList.addAll(taskHomeBean.dailyList);
                            missionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(taskResult.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
                loadingLayout.showContent();
                finishRefreshing();
                // The error view is shown last, so it is the final state after a failure.
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {
                loadTaskHome();
            }
        }, mContext);
    }

    /**
     * A successful sign-in calls refresh, which reloads everything, including the sign button
     * state.
     */
    private void sign() {
        if (!UserInfo.isLogin(mContext)) {
            RegisterActivity.start(mContext);
            return;
        }
        VerifyAccountService verifyAccountService = new VerifyAccountService();
        RequestParams param = new RequestParams();
        param.token = UserInfo.getToken(mContext);
        verifyAccountService.param = param;
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

        verifyAccountService.sign(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    VerifyAccountService.SignResult signResult = (VerifyAccountService.SignResult) result;
                    if (signResult.respCode == 0) {
                        if (signResult.respData != null) {
                            refresh();
                        }
                    } else {
                        showToast(signResult.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
                loadingLayout.showContent();
                finishRefreshing();
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {
                sign();
            }
        }, mContext);
    }

    /**
     * Reads taskType from the field rather than a parameter, so the tap handler must set it first.
     */
    public void receiveCoin(String taskId) {
        if (!UserInfo.isLogin(mContext)) {
            RegisterActivity.start(mContext);
            return;
        }
        VerifyAccountService verifyAccountService = new VerifyAccountService();
        VerifyAccountService.ReceiveCoinParam param = new VerifyAccountService.ReceiveCoinParam();
        param.token = UserInfo.getToken(mContext);
        param.taskId = taskId;
        param.type = taskType;
        verifyAccountService.param = param;
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

        verifyAccountService.receiveCoin(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    VerifyAccountService.ReceiveCoinResult receiveResult = (VerifyAccountService.ReceiveCoinResult) result;
                    if (receiveResult.respCode == 0) {
                        if (receiveResult.respData != null) {
                            showToast("领取成功");
                            // The server's sumCoin becomes the new total; it updates the field,
                            // the event and the label.
                            goldSum = receiveResult.respData.sumCoin;
                            EventBus.getDefault().post(new GoldCoinEvent(goldSum));
                            goldNumView.setText(String.valueOf(receiveResult.respData.sumCoin));
                            // Only the tapped row is updated, with the status the server returns:
                            // tapping row 2 sets dailyList[2].receiveStatus and redraws item 2.
                            if (clickedPosition != -1 && dailyList != null && dailyList.size() > 0) {
                                dailyList.get(clickedPosition).receiveStatus = receiveResult.respData.receiveStatus;
                                missionAdapter.notifyItemChanged(clickedPosition);
                            }
                        }
                    } else {
                        showToast(receiveResult.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
                loadingLayout.showContent();
                finishRefreshing();
                loadingLayout.showError();
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }

    public void refresh() {
        // When offline, the lists are left as they are and only the pull indicator is stopped.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            signList.clear();
            dailyList.clear();
            missionAdapter.notifyDataSetChanged();
            // The sign adapter is null until the first successful load sets one.
            if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
            loadTaskHome();
        } else {
            refreshLayout.finishRefresh();
            showToast(getResources().getString(R.string.warning_network_none));
        }
    }

    /**
     * Ends whichever indicator is active; in any other state nothing is called.
     */
    private void finishRefreshing() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * receive true means the user has already signed in. A signNum of 3 then fills txt_sign_day
     * with 3, disables the button and greys the text. Otherwise the button shows txt_sign_in,
     * stays enabled and uses white text.
     */
    private void updateSignButton(boolean receive, int signNum) {
        String txtSign = getString(R.string.txt_sign_in);
        if (receive) {
            txtSign = String.format(getString(R.string.txt_sign_day), signNum);
        }
        signView.setText(txtSign);
        signView.setEnabled(!receive);
        signView.setTextColor(receive ?
                ContextCompat.getColor(mContext, R.color.color_aeaeae) : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Taps that NoFastClickUtils rejects are dropped before the switch.
        if(!NoFastClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sign:
                sign();
                break;
            case R.id.tv_rule:
                RuleActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish, including the goHomeTab paths, plays the slide-out-right exit animation.
        super.finish();
        overridePendingTransition(0,R.anim.slide_out_right);
    }
}
