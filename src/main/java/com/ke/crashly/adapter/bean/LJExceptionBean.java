/*
 * Holds an exception's type, message and stack lines and copies them through a Parcel. They can be
 * read into a new instance via CREATOR or into an existing one via readFromParcel.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LJExceptionBean implements Parcelable {
    public String type;
    public String message;
    public ArrayList<String> stacktrace;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeStringList(this.stacktrace);
    }

    /**
     * Reads in the same order as writeToParcel and the Parcel constructor and overwrites all three
     * fields of this instance, so all three methods must change together.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readString();
        this.message = source.readString();
        this.stacktrace = source.createStringArrayList();
    }

    public LJExceptionBean() {
    }

    protected LJExceptionBean(Parcel in) {
        this.type = in.readString();
        this.message = in.readString();
        this.stacktrace = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LJExceptionBean> CREATOR = new Parcelable.Creator<LJExceptionBean>() {
        @Override
        public LJExceptionBean createFromParcel(Parcel source) {
            return new LJExceptionBean(source);
        }

        @Override
        public LJExceptionBean[] newArray(int size) {
            return new LJExceptionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
