/*
 * Shows the activity_rule layout; start() launches it from a given Context, and finish() plays
 * slide_out_right as the exit animation with no enter animation for the screen below.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;

/**
 * 金币规则
 */
public class RuleActivity extends AppBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setupViews();
        setupListeners();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() to apply to this close.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
