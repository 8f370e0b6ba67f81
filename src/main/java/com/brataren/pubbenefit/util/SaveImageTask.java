/*
 * Downloads the image at a URL on a background thread and streams it into a JPEG file in the
 * public pictures directory, named by timestamp. Back on the main thread, it either toasts a
 * failure or asks the media scanner to index the file and toasts the file's folder. doInBackground
 * signals any failure by returning null, and that null is what onPostExecute tests.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 保存图片：downloads the url's image into the public pictures folder and toasts the result.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final String url;

    public SaveImageTask(Context context, String url) {
        // Keeps only the application context, so a finished activity is not held until the
        // download ends.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = new URL(url).openStream()) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file; if the URL failed before the file was created, there
            // is nothing to delete.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtil.showToast("图片保存失败");
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.showToast("图片已保存至" + file.getParent());
    }
}
