/*
 * Carries a device's udid, model and brand as three strings through a Parcel and formats them for
 * logging.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备型号、设备品牌，设备udid
 */
public class LJQDeviceInfoBean implements Parcelable {

    public String udid;
    public String model;//机型名称
    public String brand;//设备品牌

    public LJQDeviceInfoBean() {
    }

    @Override
    public String toString() {
        // Each value is quoted, so a null prints as 'null'.
        final StringBuilder sb = new StringBuilder("LJQDeviceInfoBean{");
        sb.append("udid='").append(udid).append('\'');
        sb.append(", model='").append(model).append('\'');
        sb.append(", brand='").append(brand).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order udid, model, brand; the Parcel constructor must read in the same
        // order.
        dest.writeString(this.udid);
        dest.writeString(this.model);
        dest.writeString(this.brand);
    }

    protected LJQDeviceInfoBean(Parcel in) {
        this.udid = in.readString();
        this.model = in.readString();
        this.brand = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LJQDeviceInfoBean> CREATOR = new Parcelable.Creator<LJQDeviceInfoBean>() {
        @Override
        public LJQDeviceInfoBean createFromParcel(Parcel source) {
            return new LJQDeviceInfoBean(source);
        }

        @Override
        public LJQDeviceInfoBean[] newArray(int size) {
            return new LJQDeviceInfoBean[size];
        }
    };
}
