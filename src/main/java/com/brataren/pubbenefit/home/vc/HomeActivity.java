/*
 * Hosts the app's main screen: a FragmentTabHost with five fragments whose icons and titles come
 * from parallel lists. The middle slot is a placeholder with an empty title and a 0 icon. A
 * separate publish button opens a popup with volunteer and project entries for logged-in users,
 * and sends other users to registration. At creation the screen refreshes the stored user profile
 * from the server, and at runtime a "goHomeTab" EventBus string switches back to the first tab.
 * Back must be pressed twice within two seconds to leave.
 */
package com.brataren.pubbenefit.home.vc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.mine.service.GetUpDateDataService;
import com.brataren.pubbenefit.mine.vc.MineFragment;
import com.brataren.pubbenefit.project.vc.ProjectFragment;
import com.brataren.pubbenefit.project.vc.PublishProjectActivity;
import com.brataren.pubbenefit.publish.PlaceHolderFragment;
import com.brataren.pubbenefit.publish.view.PublishPopupWindow;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.register.vo.ResponseRegister;
import com.brataren.pubbenefit.register.vo.UserInfoVO;
import com.brataren.pubbenefit.util.DialogUtils;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.volunteer.vc.PublishVolunteerActivity;
import com.brataren.pubbenefit.volunteer.vc.VolunteerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppBaseActivity {

    /**
     * Starts at 0, so the first Back press always shows the exit toast.
     */
    private long lastBackPressTime;

    @InjectView(id = R.id.tab_host)
    FragmentTabHost tabHost;

    @InjectView(id = R.id.rl_publish)
    RelativeLayout rl_publish;

    @InjectView(id = R.id.rl_root)
    RelativeLayout rootLayout;

    private FragmentManager fragmentManager;
    private LayoutInflater layoutInflater;

    private ArrayList<Integer> tabIcons;

    private ImageView homeIcon;
    private TextView homeLabel;
    private ImageView mineIcon;
    private TextView mineLabel;

    private List<String> tabTitles;

    /**
     * Order must match tabIcons and tabTitles index by index; index 2 is the placeholder slot.
     */
    private Class tabFragments[] =
            {
                    HomeFragment.class,
                    VolunteerFragment.class,
                    PlaceHolderFragment.class,
                    ProjectFragment.class,
                    MineFragment.class,
            };


    private PublishPopupWindow publishPopupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The profile refresh is asynchronous and does not wait for the views.
        checkUpdate();
        setupViews();
    }

    private boolean isLoggedIn;

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        rl_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to registration instead of the popup.
                if (!UserInfo.isLogin(mContext)) {
                    RegisterActivity.start(mContext);
                } else {
                    showPublishPopup();
                }
            }
        });

        setSwipeBackEnable(false);

        layoutInflater = LayoutInflater.from(mContext);

        // Must come before the tab loop, because createTabView() reads tabIcons and tabTitles.
        initTabData();
        fragmentManager = getSupportFragmentManager();
        // setup() must run before addTab(); the tab fragments are placed in real_tab_content.
        tabHost.setup(HomeActivity.this,
                fragmentManager, R.id.real_tab_content
        );
        int count = tabFragments.length;
        for (int i = 0; i < count; i++) {
            // Each tab's tag is its title, which onMessageEvent() uses to find the first tab's
            // fragment.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles.get(i)).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabFragments[i], null);
        }


        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        // The tip dialog shows whenever the "firstAgree" preference is false or missing; this
        // class never sets it.
        boolean firstAgree = PreferenceUtil.getBoolean(mContext, "firstAgree", false);
        if (!firstAgree) {
            DialogUtils.showTipDialog(mContext);
        }
    }

    /**
     * 发布弹框
     */
    private void showPublishPopup() {
        publishPopupWindow = new PublishPopupWindow(this,
                true, 0,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 opens volunteer publishing and position 1 opens project
                        // publishing with type 1. Any other position only closes the popup.
                        switch (position) {
                            case 0://发布志愿项目
                                PublishVolunteerActivity.startActivity(mContext, 0);
                                break;

                            case 1://发布公益项目
                                openPublishProject(1);
                                break;
                        }
                        publishPopupWindow.dismiss();
                    }
                });

        publishPopupWindow.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPopupWindow.dismiss();
            }
        });
        // Anchored to the bottom of the root layout.
        publishPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void openPublishProject(int ptype) {
        PublishProjectActivity.startWithType(mContext, ptype);
    }


    private View createTabView(final int position) {
        View view = layoutInflater.inflate(R.layout.view_hometab_item, null);
        // The first and last tabs keep their icon and label views in fields; the middle tabs use
        // local views only.
        if (position == 0) {
            homeIcon = view.findViewById(R.id.imageview);
            homeIcon.setImageResource(tabIcons.get(position));
            homeLabel = view.findViewById(R.id.textview);
            homeLabel.setText(tabTitles.get(position));
        } else if (position == tabTitles.size() - 1) {
            mineIcon = view.findViewById(R.id.imageview);
            mineIcon.setImageResource(tabIcons.get(position));
            mineLabel = view.findViewById(R.id.textview);
            mineLabel.setText(tabTitles.get(position));
        } else {
            ImageView icon = view.findViewById(R.id.imageview);
            icon.setImageResource(tabIcons.get(position));
            TextView label = view.findViewById(R.id.textview);
            label.setText(tabTitles.get(position));
        }
        return view;
    }

    public void initTabData() {

        isLoggedIn = UserInfo.isLogin(mContext);

        tabIcons = new ArrayList<Integer>();
        tabIcons.add(R.drawable.icon_home);
        tabIcons.add(R.drawable.icon_video_play);
        // The placeholder slot gets resource id 0 and, below, an empty title.
        tabIcons.add(0);
        tabIcons.add(R.drawable.icon_benifit_project);

        tabTitles = new ArrayList<>();
        tabTitles.add("首页");
        tabTitles.add("志愿者");
        tabTitles.add("");
        tabTitles.add("公益项目");

        // The fifth entry is added last, so both lists reach five items, matching tabFragments.
        tabIcons.add(R.drawable.icon_usercenter);
        tabTitles.add("我的");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Switches to tab 0 and, if its fragment has already been created, selects that fragment's
        // channel 0.
        if ("goHomeTab".equals(event)) {
            tabHost.setCurrentTab(0);
            HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(tabTitles.get(0));
            if (null != homeFragment) {
                homeFragment.selectChannel(0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        long curMillis = System.currentTimeMillis();
        // Two presses 1500 ms apart exit. With 2500 ms between them, the toast shows again and the
        // timer restarts.
        if (curMillis - lastBackPressTime > 2000) {
            showToast("再按一次退出应用");
            this.lastBackPressTime = curMillis;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 获取最新用户信息并保存
     */
    private void checkUpdate() {
        GetUpDateDataService service = new GetUpDateDataService();
        //1、创建请求参数
        RequestParams param = new RequestParams();
        service.param = param;
        // The token is sent both in the params and as a bearer Authorization header.
        param.token = UserInfo.getToken(mContext);

        //设置请求头
        service.header = new HashMap<>();
        service.header.put("Authorization", "bearer " + UserInfo.getToken(mContext));
        // When offline, the check is skipped silently, with no toast.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        service.loadUpdateUser(new BaseService.ServiceListener() {

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    GetUpDateDataService.UserResult userResult = (GetUpDateDataService.UserResult) result;
                    // The stored user is replaced only when respCode is 0 and data is present. The
                    // user is wrapped in a ResponseRegister because saveUser() takes that type.
                    if (userResult.respCode == 0) {
                        if (userResult.respData != null){
                            UserInfoVO user = userResult.respData.getUser();
                            ResponseRegister respRegisterData = new ResponseRegister();
                            respRegisterData.user = user;
                            UserInfo.saveUser(mContext, respRegisterData);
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
                // Retry hook that runs the whole profile refresh again.
                checkUpdate();
            }
        }, mContext);
    }
}
