/*
 * Wraps the system ClipboardManager to copy and paste plain text, trimming whitespace in both
 * directions. getInstance must be called before copy or paste. Each call builds a new instance and
 * overwrites the static manager that copy and paste then read.
 */
package com.brataren.pubbenefit.util;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    private static ClipboardManager clipboardManager; //剪切板管理类
    private static ClipboardUtils clipboardUtils; //对外暴露的工具类

    private ClipboardUtils(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); //初始化剪切板管理服务
    }

    /**
     * 初始化工具类
     */
    public static ClipboardUtils getInstance(Context context) {
        clipboardUtils = new ClipboardUtils(context);
        return clipboardUtils;
    }

    /**
     * 将文本内容放到系统剪切板里。
     *
     * @param text 即将复制的内容
     */
    public void copy(String text) {
        // text must be non-null, because trim() is called on it.
        clipboardManager.setText(text.trim());
    }

    /**
     * 从剪切板中获取文本内容
     *
     * @return 剪切板中的内容，剪切板里没有文本时为空串
     */
    public String paste() {
        CharSequence text = clipboardManager.getText();
        return text == null ? "" : text.toString().trim();
    }
}
