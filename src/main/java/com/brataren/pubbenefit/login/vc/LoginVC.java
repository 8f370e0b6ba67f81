/*
 * Login screen. Two text watchers keep phone and password in step with their boxes and enable
 * confirm only for a valid phone number and password. Confirm runs attemptLogin, which sends the
 * account and the MD5 password through RegisterService. On respCode 0 it saves the returned user
 * data with the typed phone as the account, posts loginSuccess and finishes. The find-password and
 * register buttons open those screens, and a registerSuccess or changeSuccess event closes this
 * one.
 */
package com.brataren.pubbenefit.login.vc;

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
import com.brataren.pubbenefit.cmmon.control.CustomEditText;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.util.InputValidator;
import com.brataren.pubbenefit.register.service.RegisterService;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.MD5;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginVC extends AppBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.edit_phone)
    private CustomEditText editPhone;

    @InjectView(id = R.id.edit_password)
    private CustomEditText editPassword;

    @InjectView(id = R.id.btn_confirm)
    private TextView btnConfirm;

    private String phone;
    private String password;

    public static void start(Context context, String phone) {
        Intent goIntent = new Intent();
        goIntent.setClass(context, LoginVC.class);
        // With CLEAR_TOP plus SINGLE_TOP, if a LoginVC is already in the task, the activities
        // above it are removed and that instance is reused rather than a second one being created.
        goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        goIntent.putExtra("phone", phone);
        context.startActivity(goIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_vc_layout);
        setupViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 自动调用完成控件的初始化
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // Starts disabled because no password has been typed yet.
        btnConfirm.setEnabled(false);
        // phone is assigned directly because the watchers are attached only later in
        // setupListeners, so the prefill setText below does not pass through them.
        phone = getIntent().getStringExtra("phone");
        if (StringUtil.isNotEmpty(phone)) {
            editPhone.setText(phone);
        }
    }

    /**
     * 设置控件的各个事件监听
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Confirm has its own listener; onClick handles only the find-password and register ids.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                // Both watchers apply the same rule to the stored phone and password, so editing
                // either box re-evaluates both values. The rule must stay identical in the two
                // copies, or the button state would depend on which box was edited last.
                if (InputValidator.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone)
                        && InputValidator.isNotEmpty(password) && InputValidator.isValidPassword(password)) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.bg_btn);
                    btnConfirm.setTextColor(ContextCompat.getColor(LoginVC.this, R.color.ColorWhite));
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.bg_btn_gray);
                    btnConfirm.setTextColor(ContextCompat.getColor(LoginVC.this, R.color.Color_A8A8A8));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                if (InputValidator.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone)
                        && InputValidator.isNotEmpty(password) && InputValidator.isValidPassword(password)) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.bg_btn);
                    btnConfirm.setTextColor(ContextCompat.getColor(LoginVC.this, R.color.ColorWhite));
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.bg_btn_gray);
                    btnConfirm.setTextColor(ContextCompat.getColor(LoginVC.this, R.color.Color_A8A8A8));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 登录
     */
    private void attemptLogin() {
        // Login goes through RegisterService.register, not LoginService, and sends only the
        // account and the MD5 digest of the password.
        RegisterService service = new RegisterService();
        RegisterService.LoadDataParam param = new RegisterService.LoadDataParam();
        service.param = param;
        param.account = phone;
        param.password = MD5.getMD5Str(password);

        service.register(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService baseService, ResponseResult response) {
                if (serviceSuccess(baseService, response)) {
                    // Cast to RegisterService's result type to reach respData, which carries the
                    // user data that gets saved.
                    RegisterService.LoadDataResult result = (RegisterService.LoadDataResult) response;
                    if (result.respCode == 0) {
                        // Overwrites the account on the returned user with the phone typed here,
                        // so the saved account is the one used to log in.
                        result.respData.user.account = phone;
                        UserInfo.saveUser(LoginVC.this, result.respData);
                        // loginSuccess is posted before finish, so subscribers hear of the login
                        // while this screen is still closing.
                        EventBus.getDefault().post("loginSuccess");
                        finish();
                    } else {
                        // A non-zero respCode shows the server description and keeps the screen
                        // open for another try.
                        showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService baseService, NetworkResponse response) {
                serviceFailed(baseService, response);
            }

            @Override
            public void onRefresh() {

            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_password:
                // Type 0 selects the forget-password title on that screen.
                ForgetPasswordActivity.start(this, 0);
                break;
            case R.id.btn_register:
                RegisterActivity.start(LoginVC.this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("registerSuccess") || event.equals("changeSuccess")) {
            onBackAction();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same slide-out-right exit animation as the forget-password screen.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
