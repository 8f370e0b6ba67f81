/*
 * Shows the activity_home layout after AppBaseActivity's onCreate has done its shared setup, such
 * as EventBus and network-receiver registration.
 */
package com.brataren.pubbenefit;

import android.os.Bundle;
import android.widget.TextView;

import com.brataren.pubbenefit.approot.AppBaseActivity;

public class MainActivity extends AppBaseActivity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
