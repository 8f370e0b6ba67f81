package com.brataren.pubbenefit.cmmon.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows its content, or over it a loading, error or empty state. A tap on the error or
 * empty state goes to the listener set by setStateClickListener (usually a retry).
 */
public class LoadingStateLayout extends FrameLayout {

    private final TextView stateView;
    private OnClickListener stateClickListener;

    public LoadingStateLayout(Context context) {
        this(context, null);
    }

    public LoadingStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setVisibility(GONE);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateClickListener != null && !"加载中...".equals(stateView.getText().toString())) {
                    stateClickListener.onClick(LoadingStateLayout.this);
                }
            }
        });
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStateClickListener(OnClickListener listener) {
        stateClickListener = listener;
    }

    public void showLoading() {
        showState("加载中...");
    }

    public void showError() {
        showState("加载失败，点击重试");
    }

    public void showEmpty() {
        showState("暂无数据");
    }

    public void showContent() {
        stateView.setVisibility(GONE);
    }

    public void hideLoading() {
        showContent();
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(VISIBLE);
        stateView.bringToFront();
    }
}
