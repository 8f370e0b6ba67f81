/*
 * First registration step: the user enters a phone number, and a verification code is requested
 * for it. The confirm button is enabled only while the number passes StringUtil's phone check. A
 * tap on it runs sendCode, and a success response with code 0 opens RegisterPasswordActivity for
 * the same number. The screen closes itself when an EventBus string reports that registration,
 * login or a change succeeded. The account-login button instead opens the login screen, passing
 * the current number along.
 */
package com.brataren.pubbenefit.register.vc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.cmmon.control.CustomEditText;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.login.vc.LoginVC;
import com.brataren.pubbenefit.project.service.SendCodeService;
import com.brataren.pubbenefit.util.NetworkUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends AppBaseActivity implements View.OnClickListener {


    //手机号码编辑框
    @InjectView(id = R.id.edit_phone)
    private CustomEditText phoneEdit;

    //手机号码
    private String phone;

    //下一步按钮
    @InjectView(id = R.id.btn_confirm)
    private TextView confirmButton;

    /**
     * Uses request code 1. CLEAR_TOP with SINGLE_TOP reuses an instance already in the task
     * instead of stacking a new one. A context that is no Activity starts it in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // setupViews must run before setupListeners, because it injects phoneEdit, and the
        // listener below attaches to phoneEdit.
        setupViews();
        setupListeners();
        addKeyboardAssistor();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // This fills the @InjectView fields from the layout. Fields annotated with @InjectView
        // stay null until this call.
        autoInjectAllFields();

        customNavBar.closeButton.setVisibility(View.VISIBLE);
        customNavBar.backButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone field is refreshed on every edit, so sendCode and the login button
                // always use the text currently shown.
                phone = s.toString();
                // The enabled state and the colors switch together: white text on bg_btn when the
                // number is valid, gray text on bg_btn_gray otherwise. This includes an empty
                // field.
                if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn);
                    confirmButton.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.ColorWhite));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    confirmButton.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.Color_A8A8A8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //获取数字验证码
    private void sendCode() {
        // Without a network, only a toast is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        SendCodeService service = new SendCodeService();
        SendCodeService.LoadDataParam param = new SendCodeService.LoadDataParam();
        param.account = phone;
        service.param = param;
        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // Work continues only when the base class's serviceSuccess check passes. The
                // server's message is then shown even when its code is not 0.
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    if (result.respCode == 0) {
                        // Code 0 means a code was sent. The next screen receives the number and
                        // starts its resend countdown right away.
                        RegisterPasswordActivity.start(RegisterActivity.this, phone);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse networkError) {
                serviceFailed(service, networkError);
            }
        }, RegisterActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                sendCode();
                break;
            case R.id.btn_account_login:
                // The current number, which may be null or invalid, is passed on so the login
                // screen can use it.
                LoginVC.start(RegisterActivity.this,phone);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so onBackAction can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String result) {
        // Any of these three strings closes this screen. For example, RegisterPasswordActivity
        // posts "registerSuccess" after a completed registration. Other strings are ignored.
        if (result.equals("registerSuccess") || result.equals("changeSuccess") || result.equals("loginSuccess")) {
            onBackAction();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 plus a slide-out to the right plays as this screen closes.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
