package com.cydetec.imageselector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture or video of the media store, or one taken photo. Two beans are the same item when
 * their original paths match, so copies that went through a Bundle still match.
 */
public class MediaBean implements Parcelable {

    private String originalPath;
    private String compressPath;
    private String mimeType = "image/jpeg";
    private long duration;
    private long length;
    private boolean checked;

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        originalPath = in.readString();
        compressPath = in.readString();
        mimeType = in.readString();
        duration = in.readLong();
        length = in.readLong();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(compressPath);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeLong(length);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaBean && TextUtils.equals(originalPath, ((MediaBean) o).originalPath);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
