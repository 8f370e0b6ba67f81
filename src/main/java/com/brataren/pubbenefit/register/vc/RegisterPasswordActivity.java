/*
 * Second registration step. The user enters the verification code sent to the number passed in the
 * intent, and this screen submits it through RegisterService. Because a code was just sent, a
 * resend countdown starts when the views are set up, and a successful resend starts a new one. On
 * a registration response with code 0, the user record is saved and "registerSuccess" is posted
 * over EventBus, which the first registration screen uses to close itself. This screen then
 * finishes, and finishing cancels the countdown.
 */
package com.brataren.pubbenefit.register.vc;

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
import com.brataren.pubbenefit.project.service.SendCodeService;
import com.brataren.pubbenefit.project.view.CodeCountDown;
import com.brataren.pubbenefit.register.service.RegisterService;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class RegisterPasswordActivity extends AppBaseActivity implements View.OnClickListener {
    //验证码编辑框
    @InjectView(id = R.id.edit_vcode)
    private CustomEditText codeEdit;

    //手机号码
    private String phone;
    @InjectView(id = R.id.tv_phone)
    private TextView phoneText;


    //注册按钮
    @InjectView(id = R.id.btn_confirm)
    private TextView confirmButton;

    //计时工具对象
    private CodeCountDown codeCountDown;

    //重新获取数字验证码按钮
    @InjectView(id = R.id.btn_send_code)
    private TextView sendCodeButton;

    /**
     * The extra key "phoneNum" must match the key read in onCreate. The screen is started
     * normally, with no request code.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterPasswordActivity.class);
        intent.putExtra("phoneNum", phone);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_layout);
        // The number is read before setupViews, which masks it into phoneText.
        phone = getIntent().getStringExtra("phoneNum");
        setupViews();
        setupListeners();
        addKeyboardAssistor();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();

        // Only a masked form of the number is shown, as produced by StringUtil.maskPhone.
        phoneText.setText(StringUtil.maskPhone(phone));
        customNavBar.closeButton.setVisibility(View.VISIBLE);
        customNavBar.backButton.setVisibility(View.GONE);

        // The countdown drives sendCodeButton from the start, since the first step already
        // requested a code.
        codeCountDown = new CodeCountDown(RegisterPasswordActivity.this, sendCodeButton, true);
        codeCountDown.start();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The register button is enabled only while the text passes StringUtil's
                // verification-code check, and an empty field disables it.
                if (StringUtil.isNotEmpty(s.toString()) && StringUtil.isVerifyCode(s.toString())) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn);
                    confirmButton.setTextColor(ContextCompat.getColor(RegisterPasswordActivity.this, R.color.ColorWhite));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    confirmButton.setTextColor(ContextCompat.getColor(RegisterPasswordActivity.this, R.color.Color_A8A8A8));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //注册
    private void register() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        RegisterService service = new RegisterService();
        RegisterService.LoadDataParam param = new RegisterService.LoadDataParam();
        // The account is the number from the intent, and the code is whatever the field holds when
        // the button is tapped.
        param.account = phone;
        param.code = codeEdit.getText().toString();
        service.param = param;
        service.register(new BaseService.ServiceListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    // This cast holds because register set the service's result to LoadDataResult
                    // before sending.
                    RegisterService.LoadDataResult registerResult = (RegisterService.LoadDataResult) result;
                    if (registerResult.respCode == 0) {
                        // The account is copied into the returned user before saving, so the
                        // stored record carries the number entered in the first step.
                        registerResult.respData.user.account = phone;
                        UserInfo.saveUser(RegisterPasswordActivity.this, registerResult.respData);
                        // The event is posted before finish, so RegisterActivity closes as well,
                        // and the user does not return to the number-entry screen.
                        EventBus.getDefault().post("registerSuccess");
                        finish();
                    } else {
                        // For a non-zero code, only the server message is shown and the screen
                        // stays open.
                        showToast(registerResult.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse networkError) {
                serviceFailed(service, networkError);
            }
        }, RegisterPasswordActivity.this);
    }

    //重新发送验证码
    private void resendCode() {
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
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    if (result.respCode == 0) {
                        // Each successful resend creates a fresh countdown that drives
                        // sendCodeButton again.
                        codeCountDown = new CodeCountDown(RegisterPasswordActivity.this,
                                sendCodeButton, true);
                        codeCountDown.start();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse networkError) {
                serviceFailed(service, networkError);
            }
        }, RegisterPasswordActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                register();
                break;
            case R.id.btn_send_code:
                resendCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The countdown is null only if finish runs before setupViews. Cancelling it stops the
        // timer from updating the button after the screen closes.
        if (codeCountDown != null)
            codeCountDown.cancel();
        // An enter animation of 0 plus a slide-out to the right plays as this screen closes, the
        // same as in the first step.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
