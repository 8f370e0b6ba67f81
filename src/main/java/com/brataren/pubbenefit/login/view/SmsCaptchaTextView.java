/*
 * A TextView that runs a one-second countdown on its own Handler. startCounting seeds the counter
 * and posts the runnable, which reschedules itself while the count is zero or more, showing the
 * seconds left with the view disabled. When the count drops below zero the runnable re-enables the
 * view, shows the end label and calls the listener. stopCounting and detaching from the window set
 * the counter to zero and drop the listener, so the next pending tick ends the countdown with no
 * callback.
 */
package com.brataren.pubbenefit.login.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class SmsCaptchaTextView extends TextView {

    public interface Listener {
        void countingStop(SmsCaptchaTextView countdown);
    }

    private String textShow="发送验证码";
    private String textShowCountEnd="发送验证码";
    /**
     * When true (set by setColor) both branches of the runnable leave the text colour as the
     * caller set it.
     */
    private boolean callerColor =false;
    private int timerCounter;
    private Handler handler = new Handler();
    private Listener listener;
    private Runnable runnable = new Runnable() {
        public void run() {
            timerCounter--;
            if (timerCounter >= 0) {
                setEnabled(false);
                setText(timerCounter+"s");
                if (!callerColor) {
                    setTextColor(Color.parseColor("#4cffffff"));
                }
                handler.postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(textShowCountEnd);
                if(!callerColor) {
                    setTextColor(Color.parseColor("#F95862"));
                }
                handler.removeCallbacks(runnable);
                if (listener != null) {
                    listener.countingStop(SmsCaptchaTextView.this);
                }
            }
        }
    };

    public SmsCaptchaTextView(Context context) {
        this(context, null);
    }

    public SmsCaptchaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCounting() {
        // Starting from 60, the first tick runs at once and shows 59s. 0s appears 59 seconds
        // later, and the tick after that restores the end label.
        timerCounter = 60;
        handler.post(runnable);
    }

    public void stopCounting() {
        timerCounter = 0;
        listener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timerCounter = 0;
        listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTextShow(String textShow){
        this.textShow = textShow;
    }

    public void setTextShowAfterCountEnd(String textShowCountEnd){
        this.textShowCountEnd = textShowCountEnd;
    }
    public void setColor(){
        callerColor = true;
    }
}
