/*
 * One limited-error entry with a type and two version strings, carried inside
 * LJSampleCustomErrorBean. Gson fills errorType from the JSON key "type" and the other two fields
 * from keys matching their names. The parcel stores the three strings in declaration order.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LJSampleCustomErrorLimited implements Parcelable {

    @SerializedName("type")
    public String errorType;
    public String build_version;
    public String release_version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorType);
        dest.writeString(this.build_version);
        dest.writeString(this.release_version);
    }

    public LJSampleCustomErrorLimited() {
    }

    /**
     * Reads must follow the write order errorType, build_version, release_version. Because all
     * three are strings, swapping any two would silently move values between fields rather than
     * fail.
     */
    protected LJSampleCustomErrorLimited(Parcel in) {
        this.errorType = in.readString();
        this.build_version = in.readString();
        this.release_version = in.readString();
    }

    public static final Creator<LJSampleCustomErrorLimited> CREATOR = new Creator<LJSampleCustomErrorLimited>() {
        @Override
        public LJSampleCustomErrorLimited createFromParcel(Parcel source) {
            return new LJSampleCustomErrorLimited(source);
        }

        @Override
        public LJSampleCustomErrorLimited[] newArray(int size) {
            return new LJSampleCustomErrorLimited[size];
        }
    };

    @Override
    public String toString() {
        return "LJSampleCustomErrorLimited{" +
                "errorType='" + errorType + '\'' +
                ", build_version='" + build_version + '\'' +
                ", release_version='" + release_version + '\'' +
                '}';
    }
}
