/*
 * Checks a code sent to an account and then hands that account to ChangePasswordActivity. Two text
 * watchers copy the phone and code fields into the account and code fields, and each change
 * recomputes whether the confirm button is enabled. The send-code button runs sendCode, which asks
 * SendCodeService for a code and, on success, starts a CodeCountDown on that button. The confirm
 * button runs verifyCode, which submits both values through VerifyAccountService and, on response
 * code 0, opens ChangePasswordActivity for the account.
 */
package com.brataren.pubbenefit.mine.vc;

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
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.util.InputValidator;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.mine.service.VerifyAccountService;
import com.brataren.pubbenefit.project.service.SendCodeService;
import com.brataren.pubbenefit.project.view.CodeCountDown;
import com.brataren.pubbenefit.util.NetworkUtil;

/**
 * 手机找密码页面
 */
public class VerifyAccountActivity extends AppBaseActivity implements View.OnClickListener {


    @InjectView(id = R.id.edit_phone)
    private CustomEditText phoneInput;

    @InjectView(id = R.id.edit_code)
    private CustomEditText codeInput;
    @InjectView(id = R.id.btn_confirm)
    private TextView confirmButton;

    @InjectView(id = R.id.btn_send_code)
    private TextView sendCodeButton;

    /**
     * Mirror of the phone field's text, replaced on every change by the watcher in setupListeners
     * and null until the field is first edited. Both request methods read this field, not the
     * view.
     */
    private String account;
    /**
     * Mirror of the code field's text, kept the same way as account and read by updateSubmitState
     * and verifyCode.
     */
    private String code;

    /**
     * Starts this screen with no extras; everything it needs is typed in by the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_account_layout);

        // setupViews must run first because it injects the view fields that setupListeners
        // attaches watchers to; swapping these calls would reach null views.
        setupViews();
        setupListeners();
        addKeyboardAssistor();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Fills the @InjectView fields from the layout set just before in onCreate.
        autoInjectAllFields();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces account with the whole current text, so the field always
                // matches what is shown.
                account = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enables the confirm button with the active look only when account is non-empty and code is
     * non-empty and accepted by StringUtil.isVerifyCode; otherwise the button is disabled and
     * greyed. The account is only checked for being non-empty, not for phone format, so any
     * non-empty text passes.
     */
    private void updateSubmitState() {
        if (InputValidator.isNotEmpty(account)
                && InputValidator.isNotEmpty(code) && StringUtil.isVerifyCode(code)
                ) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.bg_btn);
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.ColorWhite));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.Color_A8A8A8));
        }
    }

    /**
     * Builds the request from the mirrored account and code, then returns with a toast if there is
     * no network, so nothing is sent.
     */
    private void verifyCode() {
        VerifyAccountService service = new VerifyAccountService();
        VerifyAccountService.RequestParam param = new VerifyAccountService.RequestParam();
        service.param = param;
        param.account = account;
        param.code = code;

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }

        service.request(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // serviceSuccess gates the reply first. After that, respDesc is shown for every
                // response code, but only 0 moves on.
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    if (result.respCode == 0) { // 0 验证码输入正确，进行下一步；
                        // account is read again when the reply arrives, so it holds whatever the
                        // field contains then, which may differ from the value sent if the user
                        // kept typing. ChangePasswordActivity is started before onBackAction is
                        // called.
                        ChangePasswordActivity.start(VerifyAccountActivity.this, account);
                        onBackAction();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                serviceFailed(service, errorResponse);
            }

            // Does nothing when called, unlike the resubmit in BindPhoneActivity.submitBindPhone.
            @Override
            public void onRefresh() {

            }
        }, this);
    }

    /**
     * Sends a code to the typed account. An empty account or a missing network each stops with a
     * toast before any request is built.
     */
    private void sendCode() {

        if (!InputValidator.isNotEmpty(account)) {
            showToast("账号不能为空");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }

        SendCodeService service = new SendCodeService();
        SendCodeService.LoadDataParam param = new SendCodeService.LoadDataParam();
        service.param = param;

        param.account = account;

        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    // Only code 0 moves focus to the code field and starts a CodeCountDown bound
                    // to the send button; a new one is created on every successful send.
                    if (result.respCode == 0) {
                        codeInput.requestFocus();
                        CodeCountDown codeCountDown = new CodeCountDown(VerifyAccountActivity.this, sendCodeButton, false);
                        codeCountDown.start();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                serviceFailed(service, errorResponse);
            }

            @Override
            public void onRefresh() {

            }
        }, this);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.btn_confirm:
                verifyCode();
                break;
            case R.id.btn_send_code:    // 发送验证码
                sendCode();
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so each finish uses no entering animation and slides this page
        // out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
