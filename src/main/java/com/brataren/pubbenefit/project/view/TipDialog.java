/*
 * Inflates the given layout, which must contain a TextView with id toast_tv, puts msg in it, and
 * uses the view as the dialog's content on a transparent window background with no title bar.
 */
package com.brataren.pubbenefit.project.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brataren.pubbenefit.R;

/**
 * 提示弹窗: shows msg in the given layout's toast_tv.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int layoutResId, String msg) {
        super(context);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        TextView textView = contentView.findViewById(R.id.toast_tv);
        textView.setText(msg);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
