/*
 * Shows a small popup over a comment with a copy button and a second button that either deletes or
 * reports the comment. showCommentMenu builds a CommentPopup sized from the dp constants, labels
 * the second button, and then shows it above the given view. Clicks are routed by view id: copy
 * puts the text on the clipboard and shows a toast. The second button calls the delete listener
 * only when a network is available, or opens the report screen when delete is not offered. The
 * activity is kept in a static field so the click handler and startReport can still reach it after
 * the call returns.
 */
package com.brataren.pubbenefit.cmmon.view;

import android.app.Activity;
import android.view.View;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.mine.vc.ReportActivity;
import com.brataren.pubbenefit.util.ClipboardUtils;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.util.Util;

/**
 * 简单的popupMenu，用来展示“删除”，“复制”
 */
public class CommentMenu {
    /**
     * Sizes are in dp and are converted to pixels with Util.dip2px each time the menu is shown.
     */
    public static int POPUP_WIDTH_DP = 180;
    public static int POPUP_HEIGHT_DP = 40;


    /**
     * Each showCommentMenu call overwrites this, so a pending click uses the activity of the
     * latest caller.
     */
    private static Activity activity;

    public static void showCommentMenu(Activity mActivity, View view, final boolean showDelete, final String
            commentText, final String replyId, final OnDeleteListener listener) {
        activity = mActivity;
        CommentPopup commentPopup = new CommentPopup(activity, Util.dip2px(activity, POPUP_WIDTH_DP), Util.dip2px
                (activity, POPUP_HEIGHT_DP));
        // The popup applies this label only when it is shown, so it must be set before
        // showAnchoredTo below.
        if (showDelete) {
            commentPopup.setContent("删除");
        } else {
            commentPopup.setContent("举报");
        }

        commentPopup.setAnimationStyle(R.style.circleBottomAnimation);
        commentPopup.setItemOnClickListener(new CommentPopup.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, int itemCode) {
                // CommentPopup passes the clicked button itself, so the branch is chosen by the
                // view id and not by itemCode.
                switch (v.getId()) {
                    case R.id.pop_copy:
                        ClipboardUtils.getInstance(activity).copy(commentText);
                        ToastUtil.showToast("复制成功");
                        break;
                    case R.id.pop_delete:
                        // showDelete is captured from the call, so the same button either deletes
                        // or reports depending on how the menu was opened.
                        if (showDelete) {
                            if (NetworkUtil.isNetworkAvailable(activity)) {
                                // When showDelete is true, the listener must be non-null because
                                // it is called here without a check.
                                listener.onDelete();
                            } else {
                                ToastUtil.showToast(activity.getString(R.string.warning_network_none));
                            }
                        } else {
                            startReport(replyId, commentText);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        commentPopup.showAnchoredTo(view);
    }

    private static void startReport(String replyId, String commentText) {
        // Passes an empty string and the reply id to ReportActivity.start, using the stored
        // activity.
        ReportActivity.start(activity,"",replyId);
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
