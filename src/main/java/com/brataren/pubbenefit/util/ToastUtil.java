/*
 * Shows toast messages from the application context, either in the system style or in a centered
 * custom layout. Messages that are null, empty, or equal to the previous one within 2000 ms of the
 * last call are dropped. Both show methods share the last message and time, so one can suppress
 * the other.
 */
package com.brataren.pubbenefit.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.MyApplication;

public class ToastUtil {
    /**
     * Set on every non-empty call, including suppressed ones.
     */
    private static long lastToastTime;
    private static String lastToastMsg = "";

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出提示
     */
    public static void showToast(String msg, int showTime) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Because each call resets the window, calls with the same message at 0, 1500 and 3000 ms
        // show only the first.
        if (lastToastTime + 2000 >= System.currentTimeMillis() && lastToastMsg.equals(msg)) {

        } else {
            lastToastMsg = msg;
            Toast.makeText(MyApplication.getAppContext(), msg,
                    showTime).show();
        }
        lastToastTime = System.currentTimeMillis();
    }

    public static void showTipToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (lastToastTime + 2000 >= System.currentTimeMillis() && lastToastMsg.equals(msg)) {

        } else {
            lastToastMsg = msg;
            //提示框
            Toast toast = new Toast(MyApplication.getAppContext());

            View contentView = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.view_custom_toast, null);
            TextView textView = contentView.findViewById(R.id.toast_tv);
            textView.setText(msg);

            toast.setView(contentView);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centered with no offset, unlike the default placement used by showToast.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        lastToastTime = System.currentTimeMillis();
    }
}
