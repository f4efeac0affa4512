package com.cydetec.sdk.chatui.component.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人标签：标签名及其成员
 */
public class LabelInfo implements Parcelable {
    public String label;
    public List<String> ucids;

    public LabelInfo() {
    }

    protected LabelInfo(Parcel in) {
        label = in.readString();
        ucids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeStringList(ucids == null ? null : new ArrayList<>(ucids));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel in) {
            return new LabelInfo(in);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };
}
