/*
 * Pairs a device-level udid with a user-level sid, carried through a Parcel and printable for
 * logs.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQPoseidonBean implements Parcelable {

    public String udid;//POSEIDON,设备级别唯一标识ID(用户在同一设备下保持不变)
    public String sid;//POSEIDON,用户级别唯一标识ID(用户在不同设备下保持不变)

    public LJQPoseidonBean() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LJQPoseidonBean{");
        // Each value is quoted, so a null prints as 'null'.
        sb.append("udid='").append(udid).append('\'');
        sb.append(", sid='").append(sid).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // udid is written before sid, matching the constructor's reads; either string may be null.
        dest.writeString(this.udid);
        dest.writeString(this.sid);
    }

    protected LJQPoseidonBean(Parcel in) {
        this.udid = in.readString();
        this.sid = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LJQPoseidonBean> CREATOR = new Parcelable.Creator<LJQPoseidonBean>() {
        @Override
        public LJQPoseidonBean createFromParcel(Parcel source) {
            return new LJQPoseidonBean(source);
        }

        @Override
        public LJQPoseidonBean[] newArray(int size) {
            return new LJQPoseidonBean[size];
        }
    };
}
