/*
 * Shows the signed-in user's nickname, avatar and coin count, which it reads from UserInfo. Taps
 * on the header and menu rows open edit, collection, account, settings and mission screens, and
 * send logged-out users to registration instead. onCreateView must run setupViews before
 * setupListeners, because the listeners are attached to fields that autoInjectAllFields fills in.
 * lazyLoad fetches fresh user data from the server and writes it back through UserInfo.saveUser.
 * The header is also updated by onActivityResult and by two EventBus subscribers when other
 * screens return or post messages.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.eventbus.GoldCoinEvent;
import com.brataren.pubbenefit.mine.service.GetUpDateDataService;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.register.vo.ResponseRegister;
import com.brataren.pubbenefit.register.vo.UserInfoVO;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.UserInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * onActivityResult checks this result code for any request other than the mission one; it
     * resets the header to its logged-out look.
     */
    public static final int RESULT_CODE_LOGOUT = 2;

    /**
     * This result code makes onActivityResult reread the stored nickname; nothing else in the
     * header changes.
     */
    public static final int RESULT_CODE_NICKNAME = 3;

    @InjectView(id = R.id.tv_name)
    private TextView nameView;

    @InjectView(id = R.id.iv_head)
    private ImageView headView;

    @InjectView(id = R.id.ll_collect)
    private LinearLayout collectLayout;

    @InjectView(id = R.id.ll_account)
    private LinearLayout accountLayout;

    @InjectView(id = R.id.ll_settings)
    private LinearLayout settingsLayout;

    @InjectView(id = R.id.ll_mine_header)
    private RelativeLayout headerLayout;

    @InjectView(id = R.id.ll_mission)
    private LinearLayout missionLayout;

    @InjectView(id = R.id.ll_sign)
    private LinearLayout signLayout;

    @InjectView(id = R.id.tv_dou)
    private TextView douView;


    /**
     * Request code for MissionActivity; its result arrives with result code 200 and the coin text
     * under EXTRA_GOLD_NUM.
     */
    private static final int REQUEST_CODE_MISSION = 105;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_mine, container, false);
        setupViews();
        setupListeners();
        return mContentView;
    }

    @Override
    protected void lazyLoad() {
            // If the user is not logged in, updateUserData opens registration instead of sending a
            // request.
            updateUserData();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Injection has to come before refreshUserInfo, which writes into the injected views.
        autoInjectAllFields();
        refreshUserInfo();
    }

    private void refreshUserInfo(){
        // Only the logged-in state is written here; when logged out, the views keep whatever they
        // already show.
        if (UserInfo.isLogin(getActivity())) {
            nameView.setText(UserInfo.getNickname(getActivity()));
            douView.setText(String.format(getString(R.string.txt_dou), UserInfo.getDouNumber(getActivity())));
            douView.setVisibility(View.VISIBLE);
            // The avatar is loaded only for a non-empty picture URL, and Glide crops it to a
            // circle.
            if (!TextUtils.isEmpty(UserInfo.getHeadPic(getActivity()))){
                Logger.d((Object) UserInfo.getHeadPic(getActivity()));
                Glide.with(getContext())
                        .load(UserInfo.getHeadPic(getActivity()))
                        .apply(RequestOptions.circleCropTransform())
                        .into(headView);
            }
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
    }

    @Override
    public View createView() {
        // Returns null because the layout is inflated in onCreateView instead.
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.tv_name:
                if (UserInfo.isLogin(getActivity()))
                    startActivityForResult(new Intent(getContext(), EditInfoActivity.class), 1);
                else
                    RegisterActivity.start(getActivity());
                break;
            case R.id.ll_collect:
                MyCollectActivity.start(getActivity());
                break;
            case R.id.ll_account:
                if (UserInfo.isLogin(getActivity()))
                    AccountActivity.start(getActivity());
                else
                    RegisterActivity.start(getActivity());
                break;
            case R.id.ll_settings:
                // Request code 0 is not checked by value either; a logout or nickname result code
                // from here reaches the resultCode branches.
                startActivityForResult(new Intent(getContext(), SettingsActivity.class), 0);
                break;
            case R.id.ll_sign:
            // Both the sign row and the mission row open the same mission screen.
            case R.id.ll_mission:
                if (UserInfo.isLogin(getActivity()))
                    startActivityForResult(new Intent(getContext(), MissionActivity.class), REQUEST_CODE_MISSION);
                else
                    RegisterActivity.start(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mission request is tested first, so a mission result never triggers the logout or
        // nickname branches. Code 200 puts the extra string into the view as it is, without the
        // txt_dou format.
        if (requestCode == REQUEST_CODE_MISSION) {
            if (resultCode == 200) {
                douView.setText(data.getStringExtra(MissionActivity.EXTRA_GOLD_NUM));
            }
        } else if (resultCode == RESULT_CODE_LOGOUT) {
            headView.setImageResource(R.mipmap.head);
            nameView.setText(getString(R.string.clickLogin));
            douView.setVisibility(View.GONE);
        } else if (resultCode == RESULT_CODE_NICKNAME){
            nameView.setText(UserInfo.getNickname(getActivity()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        Logger.d("MinF:" + message);
        // Only these three messages refresh the header; any other string is just logged.
        if (message.equals("registerSuccess") || message.equals("changeSuccess")
                || message.equals("loginSuccess")) {
            refreshUserInfo();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEvent(GoldCoinEvent event) {
        int sumCoin;
        // Change type 1 subtracts goldNum from the stored count: a stored 50 and a goldNum of 20
        // give 30. Any other type takes goldNum as the new total. Either way the sum is stored and
        // then shown as a plain number.
        if(event.getChangType()==1){
            sumCoin=UserInfo.getDouNumber(getActivity())-event.getGoldNum();
            UserInfo.setDouNumber(getActivity(),sumCoin);
        } else{
            sumCoin = event.getGoldNum();
        }
        UserInfo.setDouNumber(getActivity(),sumCoin);
        douView.setText(sumCoin+"");
    }

    private void updateUserData(){
        // The login check comes first because the token is needed for both the parameters and the
        // header.
        if (!UserInfo.isLogin(getActivity())) {
            RegisterActivity.start(getActivity());
            return;
        }
        GetUpDateDataService service = new GetUpDateDataService();
        RequestParams param = new RequestParams();
        param.token = UserInfo.getToken(getActivity());
        HashMap<String, String> map = new HashMap<>();
        // The header value is "bearer", a space and the token, e.g. token abc gives
        // "bearer abc".
        map.put("Authorization", "bearer " + UserInfo.getToken(getActivity()));
        service.header = map;
        service.param = param;
        // When offline, the service is built but never sent, and only a toast is shown.
        if(!NetworkUtil.isNetworkAvailable(getActivity())){
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }

        service.loadUpdateUser(new BaseService.ServiceListener() {

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    GetUpDateDataService.UserResult userResult = (GetUpDateDataService.UserResult) result;
                    // The count and the stored user are updated only when the response code is 0
                    // and data is present.
                    if (userResult.respCode == 0) {
                        if (userResult.respData != null) {
                            UserInfoVO userInfoVO = userResult.respData.getUser();
                            // The raw coin number is shown here, while refreshUserInfo uses the
                            // txt_dou format.
                            douView.setText(userInfoVO.goldCoin + "");
                            // The user is wrapped in a ResponseRegister because saveUser takes
                            // that type.
                            ResponseRegister response = new ResponseRegister();
                            response.user = userInfoVO;
                            UserInfo.saveUser(getActivity(), response);
                        }
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse response) {
                serviceFailed(service, response);
            }

            @Override
            public void onRefresh() {
                // A retry runs the whole method again, including the login and network checks.
                updateUserData();

            }
        }, getActivity());
    }
}
