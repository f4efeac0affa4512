/*
 * Carries two flags, whether the app is active and whether it is in the foreground, through a
 * Parcel, and formats them for logs.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APP运行状态
 */
public class LJQAppStatsBean implements Parcelable {

    /**
     * Both flags default to false when the no-argument constructor is used.
     */
    public boolean application_active; //APP是否激活
    public boolean application_in_foreground;//APP是否在前台

    public LJQAppStatsBean() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LJQAppStatsBean{");
        sb.append("application_active=").append(application_active);
        sb.append(", application_in_foreground=").append(application_in_foreground);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.application_active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.application_in_foreground ? (byte) 1 : (byte) 0);
    }

    protected LJQAppStatsBean(Parcel in) {
        // Any nonzero byte reads back as true. The two reads must stay in the same order as the
        // writes.
        this.application_active = in.readByte() != 0;
        this.application_in_foreground = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LJQAppStatsBean> CREATOR = new Parcelable.Creator<LJQAppStatsBean>() {
        @Override
        public LJQAppStatsBean createFromParcel(Parcel source) {
            return new LJQAppStatsBean(source);
        }

        @Override
        public LJQAppStatsBean[] newArray(int size) {
            return new LJQAppStatsBean[size];
        }
    };
}
