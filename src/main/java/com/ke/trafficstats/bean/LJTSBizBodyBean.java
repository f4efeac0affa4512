/*
 * Holds the request id, code, message and description read from a business response body, and
 * exposes them as a string, a key-value map and a Parcel payload. The map keys match the field
 * names, and code is boxed as an Integer. writeToParcel and the Parcel constructor walk the four
 * fields in the same order: request_id, code, msg, desc. Changing one side without the other
 * shifts every later read.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSBizBodyBean implements Parcelable {

    public String request_id;
    public int code;
    public String msg;
    public String desc;

    public LJTSBizBodyBean() {
    }

    @Override
    public String toString() {
        return "LJTSBizBodyBean{" +
                "request_id='" + request_id + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * Builds a fresh HashMap on each call, so a caller can change it without touching the bean.
     * Null strings are stored as null values, not left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", request_id);
        map.put("code", code);
        map.put("msg", msg);
        map.put("desc", desc);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.request_id);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.desc);
    }

    protected LJTSBizBodyBean(Parcel in) {
        this.request_id = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<LJTSBizBodyBean> CREATOR = new Creator<LJTSBizBodyBean>() {
        @Override
        public LJTSBizBodyBean createFromParcel(Parcel source) {
            return new LJTSBizBodyBean(source);
        }

        @Override
        public LJTSBizBodyBean[] newArray(int size) {
            return new LJTSBizBodyBean[size];
        }
    };
}
