/*
 * Holds a hit flag and the nested LJTSInstructionBean, matching the data object in the class
 * comment. It parcels them as one byte for the flag followed by the instruction, and prints the
 * instruction through its own toString.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 采样接口返回数据：
 * {"code":0,"msg":"success","data":{"is_hit":true,"instruction":{"monitor":1,"url_list":[],"url_list_type":"white"}},"req_id":"1234"}
 */
class LJSampleNetStatsBean implements Parcelable{
    public boolean isHit;
    public LJTSInstructionBean instruction;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isHit ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.instruction, flags);
    }

    public LJSampleNetStatsBean() {
    }

    protected LJSampleNetStatsBean(Parcel in) {
        this.isHit = in.readByte() != 0;
        this.instruction = in.readParcelable(LJTSInstructionBean.class.getClassLoader());
    }

    public static final Creator<LJSampleNetStatsBean> CREATOR = new Creator<LJSampleNetStatsBean>() {
        @Override
        public LJSampleNetStatsBean createFromParcel(Parcel source) {
            return new LJSampleNetStatsBean(source);
        }

        @Override
        public LJSampleNetStatsBean[] newArray(int size) {
            return new LJSampleNetStatsBean[size];
        }
    };

    @Override
    public String toString() {
        // A null instruction prints as nothing after "instruction=".
        return "LJSampleNetStatsBean{" +
                "isHit=" + isHit +
                ", instruction=" + 
                ((instruction == null) ? "" : instruction.toString()) +
                '}';
    }
}
