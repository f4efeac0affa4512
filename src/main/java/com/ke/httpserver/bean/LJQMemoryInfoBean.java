package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备内存（Byte）: size 总内存，free 可用内存
 */
public class LJQMemoryInfoBean implements Parcelable {

    public long size;
    public long free;

    public LJQMemoryInfoBean() {
    }

    @Override
    public String toString() {
        return "LJQMemoryInfoBean{size=" + size + ", free=" + free + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeLong(this.free);
    }

    protected LJQMemoryInfoBean(Parcel in) {
        this.size = in.readLong();
        this.free = in.readLong();
    }

    public static final Parcelable.Creator<LJQMemoryInfoBean> CREATOR = new Parcelable.Creator<LJQMemoryInfoBean>() {
        @Override
        public LJQMemoryInfoBean createFromParcel(Parcel source) {
            return new LJQMemoryInfoBean(source);
        }

        @Override
        public LJQMemoryInfoBean[] newArray(int size) {
            return new LJQMemoryInfoBean[size];
        }
    };
}
