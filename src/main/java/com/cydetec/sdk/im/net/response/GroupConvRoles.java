package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Roles of a group conversation's members: the owner and the managers.
 */
public class GroupConvRoles implements Parcelable {
    public String admin;
    public List<String> managers;

    public GroupConvRoles() {
    }

    protected GroupConvRoles(Parcel in) {
        admin = in.readString();
        managers = in.createStringArrayList();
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
        dest.writeString(admin);
        dest.writeStringList(managers);
    }
}
