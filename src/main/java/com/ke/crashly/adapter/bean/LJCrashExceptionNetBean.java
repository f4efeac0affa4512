/*
 * Holds a category string and a type string for a crash and round-trips them through a Parcel;
 * LJCrashUserNetBean holds one as its exception field.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJCrashExceptionNetBean implements Parcelable {
    public String category;
    public String type;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.type);
    }

    public LJCrashExceptionNetBean() {
    }

    /**
     * Reads category then type, the order writeToParcel uses. Because both are strings, swapping
     * the order would exchange the two values with no error.
     */
    protected LJCrashExceptionNetBean(Parcel in) {
        this.category = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<LJCrashExceptionNetBean> CREATOR = new Parcelable.Creator<LJCrashExceptionNetBean>() {
        @Override
        public LJCrashExceptionNetBean createFromParcel(Parcel source) {
            return new LJCrashExceptionNetBean(source);
        }

        @Override
        public LJCrashExceptionNetBean[] newArray(int size) {
            return new LJCrashExceptionNetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
