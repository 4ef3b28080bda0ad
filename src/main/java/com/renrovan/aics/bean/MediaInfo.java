/*
 * Holds a file path, display name and selection flag for one media item, and can be passed between
 * components either by Java serialization or as an Android Parcel.
 */
package com.renrovan.aics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MediaInfo implements Serializable, Parcelable {
    private String path;
    private String title;
    private boolean checked;

    public MediaInfo (){
    }

    public String getFilePath() {
        return path;
    }

    public String getDisplayName() {
        return title;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public void setDisplayName(String title) {
        this.title = title;
    }


    public void setSelected(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order path, title, flag, and the Parcel constructor must read
        // them back in that same order, because a Parcel carries no field names.
        dest.writeString(this.path);
        dest.writeString(this.title);
        // The flag travels as one byte, 1 for true and 0 for false; on reading, any non-zero byte
        // counts as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected MediaInfo(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
