package com.brataren.pubbenefit.project.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down 60 seconds on a send-code button: disabled and showing the seconds left while
 * counting, enabled again at the end. resend true (a code was already sent when the screen
 * opened) ends on "重新发送", false on "重新获取".
 */
public class CodeCountDown extends CountDownTimer {

    private final Activity activity;
    private final TextView button;
    private final boolean resend;

    public CodeCountDown(Activity activity, TextView button, boolean resend) {
        super(60 * 1000, 1000);
        this.activity = activity;
        this.button = button;
        this.resend = resend;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(resend ? "重新发送" : "重新获取");
    }
}
