/*
 * Latitude and longitude pair that crosses a Parcel; location records use it as their coordinate.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度对象
 */
public class LJQCoordinateBean implements Parcelable {

    /**
     * Reads latitude then longitude, matching writeToParcel. Reordering only one side would
     * silently swap the two values.
     */
    protected LJQCoordinateBean(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<LJQCoordinateBean> CREATOR = new Parcelable.Creator<LJQCoordinateBean>() {
        @Override
        public LJQCoordinateBean createFromParcel(Parcel source) {
            return new LJQCoordinateBean(source);
        }

        @Override
        public LJQCoordinateBean[] newArray(int size) {
            return new LJQCoordinateBean[size];
        }
    };

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 经度
     */
    public double longitude;

    /**
     * Both values default to 0.0.
     */
    public LJQCoordinateBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }
}
