/*
 * Shows the about screen, checks the server for a newer app version and can start a background
 * service to download it. onCreate runs an automatic check that can only reveal a new-version
 * marker. Tapping the check-version row runs a manual check, and its response code decides between
 * a latest-version toast, the animated update panel or the server's message. The last successful
 * response is kept in updateResult and the download URI in Constants.updateApkUrl.
 * refreshUpdateView reads updateResult, so it must run only after a check succeeds.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.Constants;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.mine.service.GetUpDateDataService;
import com.brataren.pubbenefit.mine.service.UpdateApkService;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.PermissionUtil;
import com.brataren.pubbenefit.util.ToastUtil;

public class AboutActivity extends AppBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;
    @InjectView(id = R.id.title)
    TextView titleText;
    @InjectView(id = R.id.tv_new_version)
    TextView tvNewVersion;
    @InjectView(id = R.id.tv_version)
    TextView tvVersion;
    @InjectView(id = R.id.rl_update)
    private RelativeLayout updateLayout;
    @InjectView(id = R.id.tv_forced_update)
    TextView tvForcedUpdate;
    @InjectView(id = R.id.tv_later)
    TextView tvLater;
    @InjectView(id = R.id.tv_update)
    TextView tvUpdate;
    @InjectView(id = R.id.ll_check_version)
    private LinearLayout checkVersionLayout;
    /**
     * True only after a manual check returns code 18 or 19; refreshUpdateView branches on it.
     */
    private boolean hasUpdate;
    /**
     * Last successful version-check response, cast from the listener's result; null until a check
     * succeeds.
     */
    private GetUpDateDataService.UpdateResult updateResult;


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupViews();
        setupListeners();
        checkVersion(true);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // This label and the appVersion sent in checkVersion are separate literals with the same
        // value, so a version bump must change both.
        tvVersion.setText("版本 1.1.0");

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        checkVersionLayout.setOnClickListener(this);
        tvForcedUpdate.setOnClickListener(this);
        tvLater.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_version:
                checkVersion(false);
                break;
            case R.id.tv_later:
                hideUpdatePanel();
                break;
            case R.id.tv_forced_update:
            case R.id.tv_update:

                startUpdate();
                break;

        }
    }

    /**
     * 检测更新
     *
     * @param isAuto 是否进入自动检测更新
     */
    private void checkVersion(final boolean isAuto) {
        // Loading is shown before the network check, so the no-network branch below has to hide it
        // again before returning.
        loadingLayout.showLoading();
        GetUpDateDataService service = new GetUpDateDataService();
        GetUpDateDataService.updateParam param = new GetUpDateDataService.updateParam();
        // The service holds the same param object, so setting appVersion after this assignment
        // still reaches the request.
        service.param = param;
        param.appVersion = "1.1.0";
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            loadingLayout.hideLoading();
            return;
        }
        service.loadUpdate(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service,
                                         ResponseResult result) {
                // Loading is hidden before serviceSuccess is consulted, so it disappears even when
                // that check rejects the response.
                loadingLayout.hideLoading();
                if (serviceSuccess(service, result)) {
                    updateResult = (GetUpDateDataService.UpdateResult) result;
                    // Automatic mode only marks that a newer version exists: any nonzero respCode
                    // makes tvNewVersion visible, and 0 leaves the marker as it is.
                    if (isAuto) {
                        if (result.respCode != 0) {
                            tvNewVersion.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Manual mode has four outcomes. Code 0 clears hasUpdate and toasts
                        // isNewst. Codes 18 and 19 are handled the same way: they store the URI
                        // and open the panel. Any other code toasts respDesc. For example, with
                        // respCode 19 the method stores respData.getUri() in
                        // Constants.updateApkUrl and sets hasUpdate, and titleText then shows
                        // getUpdatingVersion().
                        if (result.respCode == 0) {
                            hasUpdate = false;
                            refreshUpdateView();
                        } else if (result.respCode == 18) {
                            Constants.updateApkUrl = updateResult.respData.getUri();
                            hasUpdate = true;
                            refreshUpdateView();
                        } else if (result.respCode == 19) {
                            Constants.updateApkUrl = updateResult.respData.getUri();
                            hasUpdate = true;
                            refreshUpdateView();
                        } else {
                            ToastUtil.showToast(result.respDesc);
                        }
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
                loadingLayout.hideLoading();
            }

            @Override
            public void onRefresh() {

            }


        }, mContext);
    }

    //检查更新数据
    public void refreshUpdateView() {
        // Depends on updateResult set by checkVersion. With hasUpdate true it puts the server's
        // updating version in the title and opens the panel; otherwise it only shows a toast.
        if (hasUpdate) {
            titleText.setText(updateResult.respData.getUpdatingVersion());
            showUpdatePanel();
        } else {
            Toast.makeText(this, getString(R.string.isNewst), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示更新弹框的效果
     */
    public void showUpdatePanel() {
        updateLayout.setVisibility(View.VISIBLE);
        // Scales from 0 to full size around the view's centre (pivot 0.5, 0.5 relative to itself)
        // while fading from transparent to opaque. The set shares one interpolator, and both parts
        // run for 300 ms.
        ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(sa);
        set.addAnimation(aa);
        set.setDuration(300);
        updateLayout.startAnimation(set);
    }

    /**
     * 隐藏更新弹框的效果
     */
    public void hideUpdatePanel() {
        ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(sa);
        set.addAnimation(aa);
        set.setDuration(300);
        updateLayout.startAnimation(set);
        updateLayout.setVisibility(View.GONE);
    }

    public void startUpdate() {
        // Without the update permission it only requests that permission and leaves the panel
        // open.
        if (PermissionUtil.hasUpdatePermission(this)) {
            Intent intent = new Intent(mContext, UpdateApkService.class);
            mContext.startService(intent);
            hideUpdatePanel();
        } else {
            PermissionUtil.checkUpdatePermission(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition: no enter animation for the screen underneath and a
        // slide-out-right for this one.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
