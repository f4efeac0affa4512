package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A member label of a group conversation: the member's nick name and tags in the group.
 */
public class GroupConvLabel implements Parcelable {
    public String ucid;
    public String nick;
    public List<String> tags;

    public GroupConvLabel() {
    }

    protected GroupConvLabel(Parcel in) {
        ucid = in.readString();
        nick = in.readString();
        tags = in.createStringArrayList();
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
        dest.writeString(ucid);
        dest.writeString(nick);
        dest.writeStringList(tags);
    }
}
