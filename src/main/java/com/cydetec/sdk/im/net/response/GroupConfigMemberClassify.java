package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A named group of members on a group conversation's home page.
 */
public class GroupConfigMemberClassify implements Parcelable {
    public String name;
    public List<String> ucids;

    public GroupConfigMemberClassify() {
    }

    protected GroupConfigMemberClassify(Parcel in) {
        name = in.readString();
        ucids = in.createStringArrayList();
    }

    public static final Creator<GroupConfigMemberClassify> CREATOR = new Creator<GroupConfigMemberClassify>() {
        @Override
        public GroupConfigMemberClassify createFromParcel(Parcel in) {
            return new GroupConfigMemberClassify(in);
        }

        @Override
        public GroupConfigMemberClassify[] newArray(int size) {
            return new GroupConfigMemberClassify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(ucids);
    }
}
