package com.cydetec.sdk.chatui.component.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个位置：名称、地址、行政区与经纬度
 */
public class LocationBean implements Parcelable {
    public String name;
    public String address;
    public String province;
    public String city;
    public String district;
    public double lat;
    public double lng;

    public LocationBean() {
    }

    protected LocationBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}
