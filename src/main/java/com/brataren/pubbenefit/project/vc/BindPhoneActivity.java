/*
 * Binds a phone number to the user whose token UserInfo holds. Two watchers re-check both fields
 * on each change and enable confirm only when the phone passes isPhoneNumber and the code passes
 * isVerifyCode. The send-code button validates the phone, requests a code through SendCodeService
 * and starts a CodeCountDown. Confirm posts the token, phone and code through
 * ProjectListService.bindPhoneRequest; on response code 16 it records the binding in UserInfo and
 * opens PublishProjectActivity.
 */
package com.brataren.pubbenefit.project.vc;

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
import com.brataren.pubbenefit.project.service.ProjectListService;
import com.brataren.pubbenefit.project.service.SendCodeService;
import com.brataren.pubbenefit.project.view.CodeCountDown;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.UserInfo;

/**
 * 绑定手机页
 */
public class BindPhoneActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Opens the page with no extras; the phone and code come only from the inputs.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @InjectView(id = R.id.edit_phone)
    private CustomEditText phoneInput;

    @InjectView(id = R.id.edit_code)
    private CustomEditText codeInput;


    @InjectView(id = R.id.btn_confirm)
    private TextView confirmButton;

    @InjectView(id = R.id.btn_send_code)
    private TextView sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_layout);

        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // This page shows the close button in place of the back button.
        customNavBar.closeButton.setVisibility(View.VISIBLE);
        customNavBar.backButton.setVisibility(View.GONE);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();


        // Both watchers apply the same four checks, reading their own text from the event and the
        // other field's text from its view, so the button state does not depend on which field
        // changed last. Any change to one condition must be made in both watchers.
        phoneInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, with an accepted code already entered, typing a phone that
                // isPhoneNumber rejects falls to the else branch and greys the button again.
                String account = charSequence.toString();
                if (InputValidator.isNotEmpty(account)
                        && StringUtil.isPhoneNumber(charSequence.toString())
                        && InputValidator.isNotEmpty(codeInput.getText().toString())
                        && StringUtil.isVerifyCode(codeInput.getText().toString())) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn);
                    confirmButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.ColorWhite));

                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    // Disabled text uses ColorBlackDeep here, a different colour from the one
                    // VerifyAccountActivity uses for the same state.
                    confirmButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.ColorBlackDeep));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String code = charSequence.toString();
                if (InputValidator.isNotEmpty(code)
                        && StringUtil.isVerifyCode(charSequence.toString())
                        && InputValidator.isNotEmpty(phoneInput.getText().toString())
                        && StringUtil.isPhoneNumber(phoneInput.getText().toString())) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn);
                    confirmButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.ColorWhite));

                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    confirmButton.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.ColorBlackDeep));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

    }


    @Override
    public void onClick(View view) {
        // Any other view id is ignored by the default branch.
        switch (view.getId()) {
            case R.id.btn_confirm: // 确定
                submitBindPhone();
                break;
            case R.id.btn_send_code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the token and the trimmed field text, then stops with a toast if there is no network.
     * The watchers checked the untrimmed text, so the values sent can be shorter than what passed
     * those checks.
     */
    private void submitBindPhone() {
        ProjectListService bindPhoneService = new ProjectListService();
        ProjectListService.BindPhoneParam param = new ProjectListService.BindPhoneParam();
        bindPhoneService.param = param;

        // The token comes from UserInfo storage, not from this page.
        param.token = UserInfo.getToken(this);
        param.account = phoneInput.getText().toString().trim();
        param.code = codeInput.getText().toString().trim();

        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }

        bindPhoneService.bindPhoneRequest(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);

                    // Only code 16 stores the bound phone, moves on to PublishProjectActivity and
                    // closes this page. Any other code, 0 included, only shows respDesc.
                    if (result.respCode == 16) {
                        // The flag is stored before PublishProjectActivity.start is called, so it
                        // is already set when that page is requested.
                        UserInfo.setBindPhone(mContext, true);
                        PublishProjectActivity.start(BindPhoneActivity.this);
                        onBackAction();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse errorResponse) {
                serviceFailed(service, errorResponse);
            }


            // Retry hook: runs the whole submit again, re-reading the token and fields and
            // repeating the network check.
            @Override
            public void onRefresh() {
                submitBindPhone();
            }
        }, this);

    }


    /**
     * Checks in order that the phone is non-empty, that it is a phone number and that a network is
     * present, stopping at the first failure with its own toast. The phone is sent untrimmed, as
     * typed.
     */
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString();

        if (!InputValidator.isNotEmpty(phone)) {
            showToast(getString(R.string.toast_phone_empty));
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            showToast(getString(R.string.toast_wrong_phone));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        SendCodeService service = new SendCodeService();
        SendCodeService.LoadDataParam param = new SendCodeService.LoadDataParam();
        service.param = param;

        param.account = phone;

        service.loadData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    // Only code 0 starts a new CodeCountDown on the send button. Unlike
                    // VerifyAccountActivity, focus is not moved to the code field.
                    if (result.respCode == 0) {
                        CodeCountDown codeCountDown = new CodeCountDown(BindPhoneActivity.this, sendCodeButton, false);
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
    public void finish() {
        super.finish();
        // Runs after super.finish, so each finish uses no entering animation and slides this page
        // out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
