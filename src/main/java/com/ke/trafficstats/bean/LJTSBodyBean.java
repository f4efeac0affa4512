/*
 * Describes a message body by its length and raw text, for logging, map export and passing through
 * a Parcel. Writing and reading both go length first, then rawbody. That order is the only link
 * between the two sides, so both must change together.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSBodyBean implements Parcelable {

    public long length;
    public String rawbody;

    public LJTSBodyBean() {
    }

    @Override
    public String toString() {
        return "LJTSBodyBean{" +
                "length=" + length +
                ", rawbody='" + rawbody + '\'' +
                '}';
    }

    /**
     * length is boxed as a Long, so a zero-length body maps to 0L rather than being left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("length", length);
        map.put("rawbody", rawbody);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.length);
        dest.writeString(this.rawbody);
    }

    protected LJTSBodyBean(Parcel in) {
        this.length = in.readLong();
        this.rawbody = in.readString();
    }

    public static final Creator<LJTSBodyBean> CREATOR = new Creator<LJTSBodyBean>() {
        @Override
        public LJTSBodyBean createFromParcel(Parcel source) {
            return new LJTSBodyBean(source);
        }

        @Override
        public LJTSBodyBean[] newArray(int size) {
            return new LJTSBodyBean[size];
        }
    };
}
