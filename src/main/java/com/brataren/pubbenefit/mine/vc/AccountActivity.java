/*
 * Shows the signed-in account with part of it masked. setupViews reads the account from UserInfo
 * and, if it is not empty, picks a masking routine by its shape: a value containing "@" goes
 * through StringUtil.showEmail, and anything else goes through StringUtil.maskPhone.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.login.vc.ForgetPasswordActivity;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.UserInfo;

public class AccountActivity extends AppBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.tv_account)
    private TextView accountText;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_layout);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // An empty account leaves the label with whatever text the layout gives it.
        if (StringUtil.isNotEmpty(UserInfo.getAccount(this))) {
            if (UserInfo.getAccount(this).contains("@")) {
                accountText.setText(StringUtil.showEmail(UserInfo.getAccount(this)));
            } else {
                accountText.setText(StringUtil.maskPhone(UserInfo.getAccount(this)));
            }
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    @Override
    public void onClick(View v) {
        // Any click opens ForgetPasswordActivity with argument 1, without checking which view was
        // clicked.
        ForgetPasswordActivity.start(this, 1);
    }

    @Override
    public void finish() {
        // Exits with a slide-out-right animation and no enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
