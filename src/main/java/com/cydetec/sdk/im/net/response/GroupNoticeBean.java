package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notice of a group conversation.
 */
public class GroupNoticeBean implements Parcelable {

    public GroupNoticeBean() {
    }

    protected GroupNoticeBean(Parcel in) {
    }

    public static final Creator<GroupNoticeBean> CREATOR = new Creator<GroupNoticeBean>() {
        @Override
        public GroupNoticeBean createFromParcel(Parcel in) {
            return new GroupNoticeBean(in);
        }

        @Override
        public GroupNoticeBean[] newArray(int size) {
            return new GroupNoticeBean[size];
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
