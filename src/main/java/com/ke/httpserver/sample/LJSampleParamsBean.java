/*
 * Carries the device, app and location details sent as the body of a sampling request.
 * LJTSSampleApi turns the bean into JSON with a default Gson, which uses the field names as keys.
 * The bean can also cross components as a Parcelable, laid out as eleven strings, the two doubles
 * longitude then latitude, and then two more strings.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 采样参数设置
 */
public class LJSampleParamsBean implements Parcelable {
    public String udid;
    public String ssid;
    public String idfi;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String platform;
    public String osVersion;
    public String cpuABI;
    public String model;
    public String channel;
    /**
     * The coordinates are primitives, so they default to 0.0 when unset and always appear in the
     * JSON, while a default Gson leaves out null string fields.
     */
    public double longitude;
    public double latitude;
    public String pubIP;
    public String area;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(udid);
        dest.writeString(ssid);
        dest.writeString(idfi);
        dest.writeString(packageName);
        dest.writeString(appVersion);
        dest.writeString(buildVersion);
        dest.writeString(platform);
        dest.writeString(osVersion);
        dest.writeString(cpuABI);
        dest.writeString(model);
        dest.writeString(channel);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(pubIP);
        dest.writeString(area);
    }

    public LJSampleParamsBean() {
    }

    /**
     * Each read must match the position of its write. Adding a field to only one of the two
     * methods shifts every later value, and reading a double where a string was written corrupts
     * the rest of the parcel.
     */
    protected LJSampleParamsBean(Parcel in) {
        this.udid = in.readString();
        this.ssid = in.readString();
        this.idfi = in.readString();
        this.packageName = in.readString();
        this.appVersion = in.readString();
        this.buildVersion = in.readString();
        this.platform = in.readString();
        this.osVersion = in.readString();
        this.cpuABI = in.readString();
        this.model = in.readString();
        this.channel = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.pubIP = in.readString();
        this.area = in.readString();
    }

    public static final Creator<LJSampleParamsBean> CREATOR = new Creator<LJSampleParamsBean>() {
        @Override
        public LJSampleParamsBean createFromParcel(Parcel source) {
            return new LJSampleParamsBean(source);
        }

        @Override
        public LJSampleParamsBean[] newArray(int size) {
            return new LJSampleParamsBean[size];
        }
    };
}
