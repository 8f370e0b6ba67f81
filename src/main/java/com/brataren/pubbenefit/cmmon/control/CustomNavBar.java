package com.brataren.pubbenefit.cmmon.control;

import android.content.Context;
import android.content.res.TypedArray;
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
 * The title bar at the top of a screen: back and close on the left, the title (android:text in
 * the layout, or set in code) in the middle, and text or buttons on the right. Back and the title
 * show at first; screens show the rest as they need.
 */
public class CustomNavBar extends RelativeLayout {

    public LinearLayout backView;
    public LinearLayout backButton;
    public TextView leftImage;
    public TextView closeButton;
    public TextView titleText;
    public TextView rightText;
    public TextView actionText;
    public ImageView rightImage;
    public LinearLayout moreView;
    public TextView shareButton;
    public TextView moreButton;
    public TextView rightButton;

    public CustomNavBar(Context context) {
        this(context, null);
    }

    public CustomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        backView = row(ALIGN_PARENT_LEFT);
        addView(backView);
        backButton = new LinearLayout(context);
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        backView.addView(backButton);
        leftImage = button(backButton, "‹ 返回", View.VISIBLE);
        closeButton = button(backView, "关闭", View.GONE);

        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleText, center);

        LinearLayout right = row(ALIGN_PARENT_RIGHT);
        addView(right);
        rightText = button(right, "", View.GONE);
        actionText = button(right, "", View.GONE);
        rightImage = new ImageView(context);
        rightImage.setVisibility(View.GONE);
        right.addView(rightImage, new LinearLayout.LayoutParams(dp(24), dp(24)));
        moreView = new LinearLayout(context);
        moreView.setGravity(Gravity.CENTER_VERTICAL);
        right.addView(moreView);
        shareButton = button(moreView, "分享", View.GONE);
        moreButton = button(moreView, "更多", View.GONE);
        rightButton = button(moreView, "更多", View.GONE);
    }

    private LinearLayout row(int side) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(side);
        row.setLayoutParams(params);
        return row;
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

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
