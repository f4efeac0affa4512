/*
 * Holds available and total RAM and ROM figures plus a ROM detail string, carried through a
 * Parcel.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQRuntimeInfo implements Parcelable {

    /**
     * Each figure defaults to -1, which marks it as unset, distinct from a real 0. The values are
     * parcelled unchanged, so -1 survives a round trip.
     */
    public long availableRAM = -1;//可用内存
    public long availableROM = -1;//可用ROM
    public long totalRAM = -1;//总内存
    public long totalROM = -1;//总ROM
    public String romDetail;//ROM详情

    public LJQRuntimeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four longs, then the string; the constructor reads them in this same order.
        dest.writeLong(this.availableRAM);
        dest.writeLong(this.availableROM);
        dest.writeLong(this.totalRAM);
        dest.writeLong(this.totalROM);
        dest.writeString(this.romDetail);
    }

    protected LJQRuntimeInfo(Parcel in) {
        this.availableRAM = in.readLong();
        this.availableROM = in.readLong();
        this.totalRAM = in.readLong();
        this.totalROM = in.readLong();
        this.romDetail = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LJQRuntimeInfo> CREATOR = new Parcelable.Creator<LJQRuntimeInfo>() {
        @Override
        public LJQRuntimeInfo createFromParcel(Parcel source) {
            return new LJQRuntimeInfo(source);
        }

        @Override
        public LJQRuntimeInfo[] newArray(int size) {
            return new LJQRuntimeInfo[size];
        }
    };
}
