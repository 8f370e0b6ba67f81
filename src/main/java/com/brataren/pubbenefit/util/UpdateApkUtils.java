package com.brataren.pubbenefit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk到sd卡内并安装
 */
public class UpdateApkUtils {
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
                                Environment.getExternalStorageDirectory(),
                                apkName);
                        fos = new FileOutputStream(file);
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
                    update();
                    isDownLoadApkFlag = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownLoadApkFlag = false;
                }
            }
        }.start();
    }

    public void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), apkName)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
