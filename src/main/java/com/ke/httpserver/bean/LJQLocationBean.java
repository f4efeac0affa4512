/*
 * Holds one location reading: a coordinate, province, city, county, placemark and map type, with
 * getters and setters and Parcel support. The coordinate is parcelled as a nested
 * LJQCoordinateBean and may be null.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQLocationBean implements Parcelable {

    /**
     * 经纬度坐标
     */
    public LJQCoordinateBean coordinate;

    /**
     * 省份
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 县/区
     */
    public String county;

    /**
     * 位置标签 "baidu","gaode", "tencent","google"
     */
    public String placemark;
    /**
     * 数据采集的地图标准类型
     */
    public String type;

    public LJQLocationBean() {

    }

    public LJQCoordinateBean getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LJQCoordinateBean coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Arguments come longitude first, then latitude. The coordinate is created if missing;
     * otherwise the existing object is changed in place, which also affects anyone holding it from
     * setCoordinate(LJQCoordinateBean).
     */
    public void setCoordinate(double longitude, double latitude) {
        if (null == coordinate) {
            coordinate = new LJQCoordinateBean();
        }
        coordinate.longitude = longitude;
        coordinate.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPlacemark() {
        return placemark;
    }

    public void setPlacemark(String placemark) {
        this.placemark = placemark;
    }

    /**
     * The map type is stored in the field named type.
     */
    public String getMapType() {
        return type;
    }

    public void setMapType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The coordinate is written first and may be null. The constructor reads it first, then
        // the five strings in this same order.
        dest.writeParcelable(this.coordinate, flags);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.placemark);
        dest.writeString(this.type);
    }

    protected LJQLocationBean(Parcel in) {
        this.coordinate = in.readParcelable(LJQCoordinateBean.class.getClassLoader());
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.placemark = in.readString();
        this.type = in.readString();
    }

    public static final Creator<LJQLocationBean> CREATOR = new Creator<LJQLocationBean>() {
        @Override
        public LJQLocationBean createFromParcel(Parcel source) {
            return new LJQLocationBean(source);
        }

        @Override
        public LJQLocationBean[] newArray(int size) {
            return new LJQLocationBean[size];
        }
    };

}
