/*
 * Settings screen with logout, about, user agreement, privacy policy and cache clearing.
 * setupViews shows the logout button only to a logged-in user and fills in the current cache size,
 * and onClick routes each row's tap after the fast-click check. Each static FileUtil call in this
 * file is preceded by FileUtil.getInstance with a context. Logout, offline or through any server
 * callback, clears the user info and cache, sets MineFragment.RESULT_CODE_LOGOUT and finishes the
 * activity.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.login.service.LoginService;
import com.brataren.pubbenefit.util.FileUtil;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.UserInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 设置
 */

public class SettingsActivity extends AppBaseActivity implements View.OnClickListener{

  /**
   * Logout button; hidden and disabled when no user is logged in.
   */
  @InjectView(id = R.id.btn_confirm)
  private TextView confirmButton;

  @InjectView(id = R.id.fl_about)
  private FlexboxLayout aboutItem;

  @InjectView(id = R.id.fl_clear_cache)
  private FlexboxLayout clearCacheItem;

  @InjectView(id = R.id.fl_user_agreement)
  private FlexboxLayout userAgreementItem;

  @InjectView(id = R.id.fl_privacy_policy)
  private FlexboxLayout privacyPolicyItem;

  /**
   * Shows the cache size that refreshCacheSize formats.
   */
  @InjectView(id = R.id.tv_cache_account)
  private TextView cacheSizeText;

  @InjectView(id = R.id.loading_layout)
  private LoadingStateLayout loadingLayout;

  public static void start(Context context){
    Intent mIntent = new Intent();
    mIntent.setClass(context, SettingsActivity.class);
    context.startActivity(mIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setupViews();
    setupListeners();
  }

  @Override
  protected void setupViews(){
    super.setupViews();
    autoInjectAllFields();
    // Visibility, enabled state and background are all set on both branches, so the button matches
    // the login state on entry.
    if(UserInfo.isLogin(mContext)){
      confirmButton.setVisibility(View.VISIBLE);
      confirmButton.setEnabled(true);
      confirmButton.setBackgroundResource(R.drawable.bg_btn);
    }else{
      confirmButton.setVisibility(View.GONE);
      confirmButton.setEnabled(false);
      confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
    }
    refreshCacheSize();
  }

  @Override
  protected void setupListeners(){
    super.setupListeners();
    confirmButton.setOnClickListener(this);
    aboutItem.setOnClickListener(this);
    clearCacheItem.setOnClickListener(this);
    userAgreementItem.setOnClickListener(this);
    privacyPolicyItem.setOnClickListener(this);
  }

  @Override
  public void onClick(View v){
    // Rapid repeat taps are dropped before any row is handled.
    if(!NoFastClickUtils.isClickAllowed()){
      return;
    }
    switch(v.getId()){
      case R.id.btn_confirm:
        logout();
        break;
      case R.id.fl_about:
        AboutActivity.start(mContext);
        break;
      case R.id.fl_user_agreement:
        WebSimpleActivity.start(mContext, getString(R.string.userAgreement),
            "用户协议");
        break;
      case R.id.fl_privacy_policy:
        WebSimpleActivity.start(mContext, getString(R.string.privacyUrl),
            "隐私政策");
        break;
      case R.id.fl_clear_cache:
        confirmClearCache();
        break;
    }
  }

  public void confirmClearCache(){
    boolean needSize = false;
    FileUtil.getInstance(this);
    double cacheSize = FileUtil.getCacheSize();
    // A size of zero or below counts as no cache.
    if(cacheSize > 0.0){
      needSize = true;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if(needSize){
      builder.setMessage(R.string.comfirm_clean_cache);
    }else{
      builder.setMessage(getString(R.string.nocache));
    }
    // Copied into a final local so the dialog listener can read it.
    final boolean finalNeedSize = needSize;
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog, int which){
        // With no cache, confirming does nothing and the dialog just closes.
        if(finalNeedSize){
          FileUtil.getInstance(SettingsActivity.this);
          FileUtil.deleteCache();
          refreshCacheSize();
        }
      }
    });
    // The cancel button is added only when there is something to clear; the no-cache dialog has
    // just the confirm button.
    if(needSize){
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which){
        }
      });
    }
    builder.show();
  }

  /**
   * 更新缓存大小
   */
  private void refreshCacheSize(){
    FileUtil.getInstance(this);
    double cacheSize = FileUtil.getCacheSize();
    DecimalFormat df = new DecimalFormat();
    // Keeps one decimal, rounded toward positive infinity. For example, 2.31 shows as 2.4M and 2.0
    // as 2M.
    df.setMaximumFractionDigits(1);
    df.setRoundingMode(RoundingMode.CEILING);
    if(cacheSize > 0.0){
      cacheSizeText.setText(df.format(cacheSize) + "M");
    }else{
      // Zero or negative sizes show a bare 0 with no unit.
      cacheSizeText.setText("0");
    }
  }


  public void logout(){
    // Offline logout skips the server call and clears the user info and cache locally at once.
    // Result code MineFragment.RESULT_CODE_LOGOUT is the same on every exit path.
    if(!NetworkUtil.isNetworkAvailable(mContext)){
      UserInfo.deleteUserInfo(mContext);
      FileUtil.getInstance(mContext);
      FileUtil.deleteCache();
      setResult(MineFragment.RESULT_CODE_LOGOUT);
      finish();
      return;
    }
    // From here the device was online at the first check.
    loadingLayout.showLoading();
    LoginService service = new LoginService();
    RequestParams param = new RequestParams();
    service.param = param;
    param.token = UserInfo.getToken(mContext);
    service.header = new HashMap<>();
    // The token goes both in the request params and as a bearer Authorization header.
    service.header.put("Authorization", "bearer " + UserInfo.getToken(mContext));
    if(!NetworkUtil.isNetworkAvailable(this)){
      showToast(getResources().getString(R.string.warning_network_none));
      return;
    }
    // Every callback clears the user info and cache, sets RESULT_CODE_LOGOUT and finishes. Local logout
    // therefore happens whatever the server answers.
    service.loadLogout(new BaseService.ServiceListener(){
      @Override public void onServiceSuccess(BaseService service, ResponseResult result){
        // The server result is not inspected; the local logout goes ahead whatever respCode comes
        // back.
        loadingLayout.showContent();
        UserInfo.deleteUserInfo(mContext);
        FileUtil.getInstance(mContext);
        FileUtil.deleteCache();
        setResult(MineFragment.RESULT_CODE_LOGOUT);
        finish();
      }

      @Override public void onServiceFailed(BaseService service, NetworkResponse mError){
        serviceFailed(service, mError);
        loadingLayout.showContent();
        UserInfo.deleteUserInfo(mContext);
        FileUtil.getInstance(mContext);
        FileUtil.deleteCache();
        setResult(MineFragment.RESULT_CODE_LOGOUT);
        finish();
      }

      @Override public void onRefresh(){
        UserInfo.deleteUserInfo(mContext);
        FileUtil.getInstance(mContext);
        FileUtil.deleteCache();
        setResult(MineFragment.RESULT_CODE_LOGOUT);
        finish();
      }
    }, mContext);
  }


  /**
   * Adds the slide-out-right exit animation to every finish, including the ones after logout.
   */
  @Override
  public void finish(){
    super.finish();
    /*
     * 界面动画
     */
    overridePendingTransition(0, R.anim.slide_out_right);
  }

}
