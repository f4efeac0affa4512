/*
 * Carries a network type, RAM and disk figures and a ROM detail string, and round-trips them
 * through a Parcel; LJCrashUserNetBean holds one as runtimeInfo.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJCrashRuntimeInfoNetBean implements Parcelable {
    public String netType; // 当前网络类型
    /**
     * The four sizes start at -1 and keep that value unless they are set before writing; the
     * Parcel carries them unchanged.
     */
    public long availableRAM = -1; // 当前可用内存
    public long availableROM = -1; // 当前可用磁盘
    public long totalRAM = -1; // 总内存
    public long totalROM = -1; // 总磁盘
    public String romDetail; //rom的一些具体信息

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the four longs first, then netType and romDetail, which differs from
        // the declaration order. The constructor follows this write order, not the declarations.
        dest.writeLong(this.availableRAM);
        dest.writeLong(this.availableROM);
        dest.writeLong(this.totalRAM);
        dest.writeLong(this.totalROM);
        dest.writeString(this.netType);
        dest.writeString(this.romDetail);
    }

    public LJCrashRuntimeInfoNetBean() {
    }

    protected LJCrashRuntimeInfoNetBean(Parcel in) {
        this.availableRAM = in.readLong();
        this.availableROM = in.readLong();
        this.totalRAM = in.readLong();
        this.totalROM = in.readLong();
        this.netType = in.readString();
        this.romDetail = in.readString();
    }

    public static final Parcelable.Creator<LJCrashRuntimeInfoNetBean> CREATOR = new Parcelable.Creator<LJCrashRuntimeInfoNetBean>() {
        @Override
        public LJCrashRuntimeInfoNetBean createFromParcel(Parcel source) {
            return new LJCrashRuntimeInfoNetBean(source);
        }

        @Override
        public LJCrashRuntimeInfoNetBean[] newArray(int size) {
            return new LJCrashRuntimeInfoNetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
