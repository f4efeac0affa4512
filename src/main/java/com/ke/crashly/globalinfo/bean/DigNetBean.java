/*
 * The top-level envelope of a base-info upload: protocol tag, platform, millisecond timestamp and
 * the list of Infos records, as DataHelper.generateUploadInfo fills it. It also implements
 * Parcelable so the envelope can cross a Parcel, writing and reading its four fields in one fixed
 * order.
 */
package com.ke.crashly.globalinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础维度上报框架
 */

public class DigNetBean implements Parcelable {
    /**
     * 协议版本
     */
    public String cydetec_base_framework;

    /**
     * 平台
     */
    public String platform;

    /**
     * 时间戳 精确到毫秒
     */
    private long timestamp;

    private List<Infos> list;

    public void setCydetec_base_framework(String cydetec_base_framework) {
        this.cydetec_base_framework = cydetec_base_framework;
    }

    public String getCydetec_base_framework() {
        return cydetec_base_framework;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setList(List<Infos> list) {
        this.list = list;
    }

    public List<Infos> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: string, string, long, then list. Swapping
        // any pair reads the wrong bytes into each field.
        dest.writeString(this.cydetec_base_framework);
        dest.writeString(this.platform);
        dest.writeLong(this.timestamp);
        dest.writeList(this.list);
    }

    public DigNetBean() {
    }

    protected DigNetBean(Parcel in) {
        this.cydetec_base_framework = in.readString();
        this.platform = in.readString();
        this.timestamp = in.readLong();
        // A fresh list is made because readList appends into the list it is given, and the Infos
        // class loader lets it rebuild the elements.
        this.list = new ArrayList<Infos>();
        in.readList(this.list, Infos.class.getClassLoader());
    }

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DigNetBean> CREATOR = new Parcelable.Creator<DigNetBean>() {
        @Override
        public DigNetBean createFromParcel(Parcel source) {
            return new DigNetBean(source);
        }

        @Override
        public DigNetBean[] newArray(int size) {
            return new DigNetBean[size];
        }
    };
}
