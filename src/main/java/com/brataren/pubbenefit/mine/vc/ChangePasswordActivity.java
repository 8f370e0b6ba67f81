/*
 * Lets the user set a new password for the account passed in the start intent. Two text watchers
 * copy each field into password and confirmPassword and re-evaluate the confirm button after every
 * edit; the button is enabled only while both values pass InputValidator. A click runs
 * submitPasswordChange, which requires the two entries to match and the network to be up. It then
 * sends the account, the stored token and an MD5 hash of the password through ResetPwdService, and
 * closes the screen on respCode 0.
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
import com.brataren.pubbenefit.login.service.ResetPwdService;
import com.brataren.pubbenefit.util.MD5;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.UserInfo;

public class ChangePasswordActivity extends AppBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.edit_password)
    private CustomEditText passwordEdit;
    @InjectView(id = R.id.edit_password_sure)
    private CustomEditText confirmPasswordEdit;
    @InjectView(id = R.id.btn_confirm)
    private TextView confirmButton;
    /**
     * Latest text of each field, kept in step by the watchers; null until the user types in that
     * field.
     */
    private String password;
    private String confirmPassword;
    /**
     * Account extra from start; sent unchanged as the reset target.
     */
    private String account;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, ChangePasswordActivity.class);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_layout);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged already sees the new text, so the button state follows every edit,
                // deletions included.
                password = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateConfirmButton() {
        // Each field is checked on its own, and equality is left to submitPasswordChange. So two
        // valid but different entries still enable the button. For example, "abc12345" and
        // "abc12346", if both pass isValidPassword, enable it, and the mismatch only shows up as a
        // toast on submit.
        if (InputValidator.isNotEmpty(password) && InputValidator.isValidPassword(password) && InputValidator.isNotEmpty(confirmPassword) && InputValidator.isValidPassword(confirmPassword)) {
            confirmButton.setEnabled(true);
            // The enabled look uses bg_btn with white text; the disabled branch swaps to
            // bg_btn_gray with grey text.
            confirmButton.setBackgroundResource(R.drawable.bg_btn);
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.ColorWhite));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
            confirmButton.setTextColor(ContextCompat.getColor(this, R.color.Color_A8A8A8));
        }
    }

    private void submitPasswordChange() {
        ResetPwdService service = new ResetPwdService();
        ResetPwdService.RequestParam param = new ResetPwdService.RequestParam();
        service.param = param;
        param.account = account;
        param.token = UserInfo.getToken(this);
        // Only the MD5 hash, never the plain text, is placed in the request.
        param.password = MD5.getMD5Str(password);
        // Runs after the param is filled but before any request, so a mismatch only shows
        // toast_wrong_pwd and sends nothing.
        if (!password.equals(confirmPassword)) {
          showToast(getString(R.string.toast_wrong_pwd));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        service.request(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    // respDesc is toasted for every accepted response, success or not; only
                    // respCode 0 closes the screen through onBackAction.
                    showToast(result.respDesc);
                    if (result.respCode == 0) {
                        onBackAction();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {
                // The retry hook re-runs the whole submission, including the match and network
                // checks.
                submitPasswordChange();
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        // Any click submits, whichever view was clicked.
        submitPasswordChange();
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a slide-out-right exit animation.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
