/*
 * Holds three string identifiers (udid, sid, identifier) and moves them through an Android Parcel.
 * writeToParcel writes them in declaration order, and the Parcel constructor, called by CREATOR,
 * reads them back in that same order, so the two must change together.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSysLogContext implements Parcelable {
    public String udid;
    public String sid;
    public String identifier;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip because Parcel strings carry their own null marker.
        dest.writeString(this.udid);
        dest.writeString(this.sid);
        dest.writeString(this.identifier);
    }

    public LJQSysLogContext() {
    }

    protected LJQSysLogContext(Parcel in) {
        this.udid = in.readString();
        this.sid = in.readString();
        this.identifier = in.readString();
    }

    public static final Parcelable.Creator<LJQSysLogContext> CREATOR =
            new Parcelable.Creator<LJQSysLogContext>() {
                @Override public LJQSysLogContext createFromParcel(Parcel source) {
                    return new LJQSysLogContext(source);
                }

                @Override public LJQSysLogContext[] newArray(int size) {
                    return new LJQSysLogContext[size];
                }
            };

    @Override public String toString() {
        // Each value is quoted, and a null field shows as null inside the quotes.
        return "LJQSysLogContext{" +
                "udid='" + udid + '\'' +
                ", sid='" + sid + '\'' +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}
