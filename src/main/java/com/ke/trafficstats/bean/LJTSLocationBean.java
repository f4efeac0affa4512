/*
 * Holds a longitude and latitude pair and moves it through a Parcel as two doubles. The write and
 * the read both go longitude first, then latitude, so swapping one side would silently swap the
 * coordinates. The default constructor leaves both at 0.0, and callers fill them directly as
 * public fields.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理位置信息
 */
public class LJTSLocationBean implements Parcelable {

    public double longitude;
    public double latitude;

    public LJTSLocationBean() {
    }

    @Override
    public String toString() {
        return "LJTSLocationBean{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    protected LJTSLocationBean(Parcel in) {
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Creator<LJTSLocationBean> CREATOR = new Creator<LJTSLocationBean>() {
        @Override
        public LJTSLocationBean createFromParcel(Parcel source) {
            return new LJTSLocationBean(source);
        }

        @Override
        public LJTSLocationBean[] newArray(int size) {
            return new LJTSLocationBean[size];
        }
    };
}
