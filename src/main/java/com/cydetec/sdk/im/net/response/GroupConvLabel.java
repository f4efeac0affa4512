package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member label of a group conversation.
 */
public class GroupConvLabel implements Parcelable {

    public GroupConvLabel() {
    }

    protected GroupConvLabel(Parcel in) {
    }

    public static final Creator<GroupConvLabel> CREATOR = new Creator<GroupConvLabel>() {
        @Override
        public GroupConvLabel createFromParcel(Parcel in) {
            return new GroupConvLabel(in);
        }

        @Override
        public GroupConvLabel[] newArray(int size) {
            return new GroupConvLabel[size];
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
