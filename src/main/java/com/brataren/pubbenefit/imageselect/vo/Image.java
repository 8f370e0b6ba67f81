/*
 * Holds one media entry's path, name, time, duration text, MIME type and a show flag as a plain
 * value object. Identity rests on path alone, so equals and hashCode both derive from it, and two
 * entries with the same path count as the same item in hash-based collections.
 */
package com.brataren.pubbenefit.imageselect.vo;

import android.text.TextUtils;

public class Image {
    public String path;
    public String name;
    public long time;
    private boolean isShow;
    private String duration;
    private String mimeType;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public Image(String path, String name, long time, String duration, String mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only path through TextUtils.equals, which treats two null paths as equal; name,
        // time and every other field are ignored.
        try {
            Image other = (Image) o;
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when the cast failed, and falls back to Object reference identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
