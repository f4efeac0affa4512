package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A folder of conversations with users of one kind.
 */
public class ConvUserFoldGroupInfo implements Parcelable {
    public String name;
    public List<String> ucid_list;

    public ConvUserFoldGroupInfo() {
    }

    protected ConvUserFoldGroupInfo(Parcel in) {
        name = in.readString();
        ucid_list = in.createStringArrayList();
    }

    public static final Creator<ConvUserFoldGroupInfo> CREATOR = new Creator<ConvUserFoldGroupInfo>() {
        @Override
        public ConvUserFoldGroupInfo createFromParcel(Parcel in) {
            return new ConvUserFoldGroupInfo(in);
        }

        @Override
        public ConvUserFoldGroupInfo[] newArray(int size) {
            return new ConvUserFoldGroupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(ucid_list);
    }
}
