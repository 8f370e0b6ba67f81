/*
 * Screen for resetting a password with a verification code. Four text watchers copy each input box
 * into a matching string field and re-run updateConfirmButton, which enables confirm only when
 * every field passes its format check. The send-code button requests a code for the account and
 * starts a countdown when the request succeeds. Confirm calls resetPassword, which checks that the
 * two passwords match and that the network is up before sending the reset. On success it posts a
 * changeSuccess event and backs out. LoginVC reacts to that same event by closing too.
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
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.login.service.ResetPwdService;
import com.brataren.pubbenefit.project.service.SendCodeService;
import com.brataren.pubbenefit.project.view.CodeCountDown;
import com.brataren.pubbenefit.util.MD5;
import com.brataren.pubbenefit.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordActivity extends AppBaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.edit_phone)
    private CustomEditText editPhone;
    @InjectView(id = R.id.edit_code)
    private CustomEditText editCode;
    @InjectView(id = R.id.btn_confirm)
    private TextView btnConfirm;
    @InjectView(id = R.id.btn_send_code)
    private TextView btnSendCode;
    @InjectView(id = R.id.edit_password)
    private CustomEditText editPassword;
    @InjectView(id = R.id.edit_password_sure)
    private CustomEditText editPasswordSure;

    /**
     * Copies of the four input boxes, written only by the text watchers; each stays null until its
     * box is first edited.
     */
    private String account;
    private String password;
    private String passwordSure;
    private String code;


    /**
     * Launches this screen; setupViews reads type back, showing the forget-password title for 0
     * and the settings title for any other value.
     */
    public static void start(Context context, int type) {
        Intent goIntent = new Intent();
        goIntent.setClass(context, ForgetPasswordActivity.class);
        goIntent.putExtra("type", type);
        context.startActivity(goIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);
        setupViews();
        setupListeners();
        addKeyboardAssistor();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // setupListeners runs after this in onCreate and dereferences editPhone and the other
        // injected boxes, so injection has to happen here first.
        autoInjectAllFields();
        // Defaults to 0 when no type extra was passed, which gives the forget-password title.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            customNavBar.titleText.setText(R.string.forget_password_title);
        } else {
            customNavBar.titleText.setText(R.string.settings_title);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Each watcher stores its text in onTextChanged and recomputes the button, so the button
        // state follows every keystroke in any of the four boxes.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                account = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPasswordSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordSure = s.toString();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enables and styles confirm only when all four values are non-empty, the code passes
     * isVerifyCode and both passwords pass isValidPassword; otherwise it grays out and disables
     * the button. Whether the two passwords are equal is not checked here, so mismatched entries
     * still enable the button and are caught in resetPassword.
     */
    private void updateConfirmButton() {
        if (InputValidator.isNotEmpty(account) && InputValidator.isNotEmpty(code) && StringUtil.isVerifyCode(code) &&
                InputValidator.isNotEmpty(password) && InputValidator.isValidPassword(password) &&
                InputValidator.isNotEmpty(passwordSure) && InputValidator.isValidPassword(passwordSure)) {
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.bg_btn);
            btnConfirm.setTextColor(ContextCompat.getColor(this, R.color.ColorWhite));
        } else {
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.bg_btn_gray);
            btnConfirm.setTextColor(ContextCompat.getColor(this, R.color.Color_A8A8A8));
        }
    }

    private void resetPassword() {
        final ResetPwdService service = new ResetPwdService();
        ResetPwdService.RequestParam param = new ResetPwdService.RequestParam();
        service.param = param;
        param.account = account;
        param.code = code;
        // Only the MD5 digest of the new password goes into the request, not the typed text.
        param.password = MD5.getMD5Str(password);
        // Compares the raw entries. For example, abc123 against abc124 shows the wrong-password
        // toast and sends nothing.
        if (!password.equals(passwordSure)) {
            showToast(getString(R.string.toast_wrong_pwd));
            return;
        }
        // The network check comes after the match check, so a mismatch is reported even when
        // offline.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        service.request(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService baseService, ResponseResult response) {
                // The server description is shown whenever serviceSuccess passes, whatever the
                // code, but only respCode 0 counts as a completed reset.
                if (serviceSuccess(baseService, response)) {
                    showToast(response.respDesc);
                    if (response.respCode == 0) {
                        // Posts the plain string changeSuccess; LoginVC calls onBackAction on it,
                        // and then this screen backs out as well.
                        EventBus.getDefault().post("changeSuccess");
                        onBackAction();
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

    private void sendCode() {
        // An empty account is rejected with a toast before the network check or any request.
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
            public void onServiceSuccess(BaseService baseService, ResponseResult response) {
                if (serviceSuccess(baseService, response)) {
                    showToast(response.respDesc);
                    if (response.respCode == 0) {
                        // On respCode 0, moves focus to the code box and starts a CodeCountDown
                        // bound to the send-code button.
                        editCode.requestFocus();
                        new CodeCountDown(ForgetPasswordActivity.this, btnSendCode, false).start();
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
        // Dispatches by view id: confirm runs resetPassword and send-code runs sendCode; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.btn_confirm:
                resetPassword();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
        }
    }

    @Override
    public void finish() {
        // Plays the slide-out-right exit animation, with no enter animation, whenever this screen
        // closes.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
