/*
 * getInstance stores an application Context in a static field, and every other method reads it;
 * getInstance must run first or those methods dereference a null context. getCacheSize sums the
 * internal and external cache folders recursively and converts bytes to megabytes. deleteCache
 * empties both folders but keeps the folders themselves.
 */
package com.brataren.pubbenefit.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清理：the app's internal and external cache folders (Glide's disk cache lives there too).
 */
public class FileUtil {

    private static final FileUtil instance = new FileUtil();
    private static Context context;

    public static FileUtil getInstance(Context ctx) {
        // The application context is stored, so no Activity is held by the static field.
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * @return size in MB
     */
    public static double getCacheSize() {
        // For example, 3,145,728 bytes in total gives 3.0; a null external cache dir counts as 0.
        return (sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())) / 1024.0 / 1024.0;
    }

    public static void deleteCache() {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // getExternalCacheDir returns null when external storage is not available.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null on an I/O error, and that folder then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before they are deleted, since File.delete fails on a
                // directory that is not empty.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
