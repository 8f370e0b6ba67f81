/*
 * A bottom-anchored, full-width input dialog for writing a comment. When it is shown it focuses
 * the edit text and raises the soft keyboard. The send button trims the text and shows a toast if
 * the result is empty; otherwise it hands the text to the OnSendListener and leaves the dialog
 * open. dismiss hides the keyboard first. setContent depends on mEdittext, which is set only
 * during onCreate.
 */
package com.brataren.pubbenefit.video.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.util.ToastUtil;

/**
 * 评论弹窗
 */

public class CommentDialog extends Dialog implements View.OnClickListener {

    private TextView mTvSend;
    private EditText mEdittext;
    /**
     * Kept for inflating the content view in onCreate.
     */
    private Context mContext;
    /**
     * Null until setListener is called; a send without a listener does nothing and keeps the text.
     */
    private OnSendListener onSendListener;

    public CommentDialog(Context context) {
        super(context, R.style.inputDialog);
        // Requested in the constructor, before onCreate sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.view_input_dialog, null);
        initView(contentView);
        setContentView(contentView);
        setLayout();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Done in the show callback so the edit text is in a showing window when focus and
                // the keyboard are requested.
                mEdittext.setFocusableInTouchMode(true);
                mEdittext.requestFocus();
                InputMethodManager imm = (InputMethodManager) mEdittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdittext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 获取view
     */
    private void initView(View view) {
        mEdittext = view.findViewById(R.id.edit_comment);
        mTvSend = view.findViewById(R.id.tv_send_comment);
        mTvSend.setOnClickListener(this);
    }

    /**
     * 设置有关尺寸
     */
    private void setLayout() {
        getWindow().setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = getWindow().getAttributes();  //获取对话框当前的参数值
        //宽度：与屏幕宽度一致
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //高度：包裹内容
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_comment) {
            //发送评论
            String content = mEdittext.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast("请输入评论");
                return;
            }
            if (onSendListener != null) {
                // The dialog stays open after sending; closing it or clearing the text is left to
                // the listener.
                onSendListener.sendComment(content);
            }
        }
    }

    public interface OnSendListener {
        /**
         * Receives the trimmed, non-empty text.
         */
        public void sendComment(String inputContent);
    }

    public void setListener(OnSendListener listener) {
        onSendListener = listener;
    }

    public void setContent(String content) {
        // The content must be non-null because its length is read; the cursor is placed at the
        // end, so "abc" selects position 3.
        mEdittext.setText(content);
        mEdittext.setSelection(content.length());
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before super.dismiss, while the edit text still belongs to the
        // window.
        imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
        super.dismiss();
    }

}
