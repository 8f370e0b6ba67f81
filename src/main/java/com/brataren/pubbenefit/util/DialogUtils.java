/*
 * Builds and shows dialogs: a general AlertDialog factory with an optional title, message and up
 * to three buttons; shorter overloads that pass null for whatever they omit; a coin reward tip
 * that closes itself; and a custom consent dialog. The factory methods return a dialog that is
 * already showing. The consent dialog stores agreement in preferences and finishes the host
 * activity on refusal.
 */
package com.brataren.pubbenefit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.home.vc.HomeActivity;
import com.brataren.pubbenefit.mine.vc.WebSimpleActivity;
import com.brataren.pubbenefit.project.view.TipDialog;

public class DialogUtils {
    /**
     * A null text skips that part, so a button appears only when its text is non-null. A button
     * with a null listener still just closes the dialog.
     */
    public static AlertDialog showAlert(Context context, String title,
                                        String message, String positiveBtnText,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        String neutralBtnText,
                                        DialogInterface.OnClickListener neutralClickListener,
                                        String negativeBtnText,
                                        DialogInterface.OnClickListener negativeClickListener,
                                        DialogInterface.OnShowListener onShowListener, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveBtnText != null) {
            builder.setPositiveButton(positiveBtnText,
                    positiveClickListener);
        }
        if (neutralBtnText != null) {
            builder.setNeutralButton(neutralBtnText,
                    neutralClickListener);
        }
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText,
                    negativeClickListener);
        }
        // The builder is always cancelable, so the back key can cancel the dialog. The cancelable
        // flag only decides whether cancelListener is attached.
        builder.setCancelable(true);

        if (cancelable) {
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog mAlertDialog = builder.create();
        // A non-Activity context has no activity window to attach to, so the dialog's window type
        // is raised to a system alert instead.
        if (!(context instanceof Activity)) {
            // 设置系统级别的Alert，可以覆盖在整个应用的最顶层。
            mAlertDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // These listeners are set on the built dialog rather than the builder, and before show(),
        // so the show listener fires for this showing.
        mAlertDialog.setOnDismissListener(dismissListener);
        mAlertDialog.setOnShowListener(onShowListener);
        mAlertDialog.show();
        return mAlertDialog;
    }

    public static AlertDialog showAlert(Context context, String title,
                                        String message, String positiveBtnText,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        String negativeBtnText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        // Passes no neutral button, no cancel listener and no show or dismiss listener.
        return DialogUtils.showAlert(context, title, message, positiveBtnText,
                positiveClickListener, null, null, negativeBtnText,
                negativeClickListener, null, true, null, null);
    }

    public static AlertDialog showPrompt(Context context, String message,
                                         String confirmBtnText) {
        // One button that only closes the dialog, since no listener is given.
        return showAlert(context, null, message, confirmBtnText, null, null,
                null, null, null, null, true, null, null);
    }

    public static AlertDialog showPrompt(Context context, String message) {
        // No buttons, so the dialog closes only by being cancelled, for example with back.
        return showAlert(context, null, message, null, null, null, null, null,
                null, null, true, null, null);
    }

    /**
     * Shows the coins earned, "+N 金币", for two seconds.
     */
    public static void showCoinDialog(final Context context, long count) {
        // The dialog_coin layout receives the coin_reward string formatted with count.
        final TipDialog dialog = new TipDialog(context, R.layout.dialog_coin, context.getString(R.string.coin_reward, count));
        dialog.show();
        // The close is posted on the dialog's own decor view to run 2000 ms later. The isShowing
        // check avoids dismissing a dialog that is already closed.
        dialog.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    public static void showTipDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Everything below runs only when the window exists; otherwise nothing is shown.
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent, so only the inflated layout's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
            TextView mSureView = dialogView.findViewById(R.id.btn_sure);
            TextView mCancelView = dialogView.findViewById(R.id.btn_cancel);
            TextView mText3View = dialogView.findViewById(R.id.text3);
            TextView mText4View = dialogView.findViewById(R.id.text4);
            // text4 opens the user agreement and text3 the privacy policy in WebSimpleActivity,
            // each given two string resources.
            mText4View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page opens only when isClickAllowed() returns true.
                    if (NoFastClickUtils.isClickAllowed()) {
                        WebSimpleActivity.start(context, context.getString(R.string.userAgreement), context.getString(R.string.user_agreement));
                    }
                }
            });
            mText3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoFastClickUtils.isClickAllowed()) {
                        WebSimpleActivity.start(context, context.getString(R.string.privacyUrl), context.getString(R.string.privacyPolicy));
                    }
                }
            });
            mSureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Agreement is stored under the firstAgree key.
                    PreferenceUtil.putBoolean(context,"firstAgree",true);
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context must be a HomeActivity or the cast throws ClassCastException.
                    // Refusing closes that activity.
                    dialog.dismiss();
                    ((HomeActivity) context).finish();
                }
            });
            // Neither an outside touch nor back can close the dialog, so the user must pick sure
            // or cancel.
            dialog.setView(dialogView);
            //点击屏幕外，dialog不消失
            dialog.setCanceledOnTouchOutside(false);
            //点击返回键，dialog不消失
            dialog.setCancelable(false);
            dialog.show();

            // The window attributes are read and written back after show(), with Util.dip2px
            // turning 287 into the pixel width.
            WindowManager.LayoutParams params = window.getAttributes();
            //宽度为287dp
            int width = Util.dip2px(context, 287);
            //设置
            params.width = width;
            window.setAttributes(params);
        }
    }
}
