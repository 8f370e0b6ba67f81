/*
 * Downloads an APK from a URL on a background thread into the app's files directory and makes the
 * file world-readable. It then launches the system package installer on it with a view intent. A
 * static flag shared by all instances reports whether bytes are currently being written.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk到应用私有目录并安装：其他应用不能改写它，安装器（另一个应用）只能读取它。
 * 清单的 targetSdkVersion 23 让安装器能经 file:// Uri 读取它。
 */
public class UpdateApkUtils {
    /**
     * Because the flag is static, isDownLoadApk reflects the latest download from any instance. It
     * becomes true with the first written chunk and returns to false after the installer is
     * launched or after any exception.
     */
    private static boolean isDownLoadApkFlag= false;
    private Context mContext;
    private String apkName = "mmiahotspot.apk";

    public UpdateApkUtils(Context context){
        this.mContext = context;
    }

    public static boolean isDownLoadApk(){
        return isDownLoadApkFlag;
    }

    public void downFile(final String url) {
        // A separate thread is used because Android forbids network I/O on the main thread;
        // downFile returns at once.
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL mUrl = new URL(url);
                    conn = (HttpURLConnection) mUrl
                            .openConnection();
                    conn.connect();
                    conn.getContentLength();
                    is = conn.getInputStream();
                    if (is != null) {
                        File file = new File(
                                mContext.getFilesDir(),
                                apkName);
                        fos = new FileOutputStream(file);
                        // Passing ownerOnly=false lets other apps, including the installer, read a
                        // file that sits inside the private files directory.
                        file.setReadable(true, false);
                        byte[] buf = new byte[1024];
                        int ch;
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            isDownLoadApkFlag = true;
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // The installer is launched from this background thread only after the stream
                    // has been flushed and closed, so it reads the finished file.
                    update();
                    isDownLoadApkFlag = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownLoadApkFlag = false;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    public void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mContext
                        .getFilesDir(), apkName)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
        // from a non-Activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
