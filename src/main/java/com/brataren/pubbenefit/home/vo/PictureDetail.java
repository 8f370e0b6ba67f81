/*
 * One picture in a picture detail set: its url, its width and height as strings, and a
 * description. It can be passed between screens as a Parcelable or as a Serializable.
 */
package com.brataren.pubbenefit.home.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PictureDetail implements Parcelable, Serializable {
    public String url;
    public String pWidth;
    public String pHeight;
    public String desc;

    /**
     * Reads the four strings in the same order writeToParcel writes them; reordering either side
     * shifts every field.
     */
    protected PictureDetail(Parcel in) {
        url = in.readString();
        pWidth = in.readString();
        pHeight = in.readString();
        desc = in.readString();
    }

    public static final Creator<PictureDetail> CREATOR = new Creator<PictureDetail>() {
        @Override
        public PictureDetail createFromParcel(Parcel in) {
            return new PictureDetail(in);
        }

        @Override
        public PictureDetail[] newArray(int size) {
            return new PictureDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(pWidth);
        dest.writeString(pHeight);
        dest.writeString(desc);
    }
}
