package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Roles of a group conversation's members.
 */
public class GroupConvRoles implements Parcelable {

    public GroupConvRoles() {
    }

    protected GroupConvRoles(Parcel in) {
    }

    public static final Creator<GroupConvRoles> CREATOR = new Creator<GroupConvRoles>() {
        @Override
        public GroupConvRoles createFromParcel(Parcel in) {
            return new GroupConvRoles(in);
        }

        @Override
        public GroupConvRoles[] newArray(int size) {
            return new GroupConvRoles[size];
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
