package com.brataren.pubbenefit.cmmon.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar at the top of a screen: back and close on the left, the title in the middle,
 * and text or buttons on the right. Screens show what they need; back and the title show at first.
 */
public class CustomNavBar extends RelativeLayout {

    public LinearLayout backView;
    public LinearLayout moreView;
    public TextView backButton;
    public TextView closeButton;
    public TextView titleText;
    public TextView rightText;
    public TextView actionText;
    public TextView moreButton;
    public TextView shareButton;
    public TextView rightButton;
    public ImageView leftImage;
    public ImageView rightImage;

    public CustomNavBar(Context context) {
        this(context, null);
    }

    public CustomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        backView = new LinearLayout(context);
        backView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(backView, left);
        leftImage = image(backView);
        backButton = button(backView, "返回", View.VISIBLE);
        closeButton = button(backView, "关闭", View.GONE);

        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleText, center);

        moreView = new LinearLayout(context);
        moreView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(moreView, right);
        rightText = button(moreView, "", View.GONE);
        actionText = button(moreView, "", View.GONE);
        shareButton = button(moreView, "分享", View.GONE);
        moreButton = button(moreView, "更多", View.GONE);
        rightButton = button(moreView, "确定", View.GONE);
        rightImage = image(moreView);
    }

    private TextView button(LinearLayout parent, String text, int visibility) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setVisibility(visibility);
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(48)));
        return view;
    }

    private ImageView image(LinearLayout parent) {
        ImageView view = new ImageView(getContext());
        view.setVisibility(View.GONE);
        parent.addView(view, new LinearLayout.LayoutParams(dp(24), dp(24)));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
