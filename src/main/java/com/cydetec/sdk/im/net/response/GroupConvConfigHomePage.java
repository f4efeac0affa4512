package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Home-page settings of a group conversation.
 */
public class GroupConvConfigHomePage implements Parcelable {

    public GroupConvConfigHomePage() {
    }

    protected GroupConvConfigHomePage(Parcel in) {
    }

    public static final Creator<GroupConvConfigHomePage> CREATOR = new Creator<GroupConvConfigHomePage>() {
        @Override
        public GroupConvConfigHomePage createFromParcel(Parcel in) {
            return new GroupConvConfigHomePage(in);
        }

        @Override
        public GroupConvConfigHomePage[] newArray(int size) {
            return new GroupConvConfigHomePage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
