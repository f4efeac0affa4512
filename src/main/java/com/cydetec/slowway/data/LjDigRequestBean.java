/*
 * Request payload holding platform and framework tags, app and device beans, an event list and SDK
 * version strings. It can be passed across process boundaries as a Parcelable.
 */
package com.cydetec.slowway.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

import java.util.Map;

public class LjDigRequestBean implements Parcelable {

    // 三方业务线通过baseFramework区分数据上报来自不同的业务,
    // 如 链家 的链家妹妹，司乘的大乘
    public String cydetec_base_framework;
    // 链家数字平台标记平台 默认为 android
    public String platform;
    public static final String PLATFORM_VALUE = "android";
    // 数字平台 app 的 bean
    public LjDigAppBean app;
    // 数字平台 device 的 bean
    public LjDigDeviceBean device;
    // 曝光、点击公用 list 的 JsonArray
    public JsonArray list;
    // digsdk 版本号，区分是否数字平台的 SDK
    public String digSdkVer;
    // 版本号，主要用于服务器标记客户端版本
    public String sdkVer;
    // 公共参数
    public transient Map<String,String> pubParams;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // side without the other shifts every later value. list and pubParams are not written, so
        // a copy rebuilt from a parcel has them null.
        dest.writeString(this.cydetec_base_framework);
        dest.writeString(this.platform);
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.device, flags);
        dest.writeString(this.digSdkVer);
        dest.writeString(this.sdkVer);
    }

    public LjDigRequestBean() {
    }

    protected LjDigRequestBean(Parcel in) {
        this.cydetec_base_framework = in.readString();
        this.platform = in.readString();
        this.app = in.readParcelable(LjDigAppBean.class.getClassLoader());
        this.device = in.readParcelable(LjDigDeviceBean.class.getClassLoader());
        this.digSdkVer = in.readString();
        this.sdkVer = in.readString();
    }

    /**
     * Creator that Parcelable requires in order to rebuild instances from a parcel and to allocate
     * typed arrays.
     */
    public static final Creator<LjDigRequestBean> CREATOR = new Creator<LjDigRequestBean>() {
        @Override
        public LjDigRequestBean createFromParcel(Parcel source) {
            return new LjDigRequestBean(source);
        }

        @Override
        public LjDigRequestBean[] newArray(int size) {
            return new LjDigRequestBean[size];
        }
    };
}
