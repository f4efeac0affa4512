/*
 * Common identity record: a numeric id plus user, device, install, product and channel strings,
 * passed between components through a Parcel.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用属性  用户ID，渠道ID，应用ID，设备ID
 */
public class LJQBaseDBBean implements Parcelable {

    /**
     * Defaults to 0 when built with the no-argument constructor.
     */
    public long id;
    public String sid;//POSEIDON,用户级别唯一标识ID(用户在不同设备下保持不变)
    public String udid;//POSEIDON,设备级别唯一标识ID(用户在同一设备下保持不变)
    public String idfi;//OPEN,应用安装包级别ID
    public String idfp;//OPEN,产品级别唯一标识ID(用户在同一组织下的所有APP保持不变)
    public String channel;//应用渠道号

    public LJQBaseDBBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is id, udid, idfp, idfi, sid, channel, which is not the declaration
        // order. The constructor below follows this write order, so both must change together.
        dest.writeLong(this.id);
        dest.writeString(this.udid);
        dest.writeString(this.idfp);
        dest.writeString(this.idfi);
        dest.writeString(this.sid);
        dest.writeString(this.channel);
    }

    protected LJQBaseDBBean(Parcel in) {
        this.id = in.readLong();
        this.udid = in.readString();
        this.idfp = in.readString();
        this.idfi = in.readString();
        this.sid = in.readString();
        this.channel = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<LJQBaseDBBean> CREATOR = new Creator<LJQBaseDBBean>() {
        @Override
        public LJQBaseDBBean createFromParcel(Parcel source) {
            return new LJQBaseDBBean(source);
        }

        @Override
        public LJQBaseDBBean[] newArray(int size) {
            return new LJQBaseDBBean[size];
        }
    };

}
