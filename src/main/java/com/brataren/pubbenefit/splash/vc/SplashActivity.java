/*
 * Launch screen that opens HomeActivity at once and then finishes itself, so pressing back from
 * that screen does not return here. It sets no layout of its own.
 */
package com.brataren.pubbenefit.splash.vc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brataren.pubbenefit.home.vc.HomeActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }
}
