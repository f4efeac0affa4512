/*
 * Pairs an int index with a log string and makes the pair Parcelable. The int is written before
 * the string, and the Parcel constructor reached through CREATOR must read them back in that
 * order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSysLogNetBean implements Parcelable {
    public int index;
    public String log;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.log);
    }

    public LJQSysLogNetBean() {
    }

    /**
     * Builds a filled bean in one step. The no-arg constructor leaves index at 0 and log null.
     */
    public LJQSysLogNetBean(int index, String log) {
        this.index = index;
        this.log = log;
    }

    protected LJQSysLogNetBean(Parcel in) {
        this.index = in.readInt();
        this.log = in.readString();
    }

    public static final Parcelable.Creator<LJQSysLogNetBean> CREATOR =
            new Parcelable.Creator<LJQSysLogNetBean>() {
                @Override public LJQSysLogNetBean createFromParcel(Parcel source) {
                    return new LJQSysLogNetBean(source);
                }

                @Override public LJQSysLogNetBean[] newArray(int size) {
                    return new LJQSysLogNetBean[size];
                }
            };

    @Override public String toString() {
        return "LJQSysLogNetBean{" +
                "index=" + index +
                ", log='" + log + '\'' +
                '}';
    }
}
