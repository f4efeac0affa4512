package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The message stuck to the top of a group chat, passed on to its detail screen. */
public class StickMessageInfo implements Parcelable {
    public String image_thumbnail;
    public String title;
    public String content;
    public long msg_send_time;
    public String set_sticky_msg_ucid;
    public String image_original;
    public long msg_id;
    public long sticky_msg_set_time;

    public StickMessageInfo() {
    }

    protected StickMessageInfo(Parcel in) {
        image_thumbnail = in.readString();
        title = in.readString();
        content = in.readString();
        msg_send_time = in.readLong();
        set_sticky_msg_ucid = in.readString();
        image_original = in.readString();
        msg_id = in.readLong();
        sticky_msg_set_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_thumbnail);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(msg_send_time);
        dest.writeString(set_sticky_msg_ucid);
        dest.writeString(image_original);
        dest.writeLong(msg_id);
        dest.writeLong(sticky_msg_set_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickMessageInfo> CREATOR = new Creator<StickMessageInfo>() {
        @Override
        public StickMessageInfo createFromParcel(Parcel in) {
            return new StickMessageInfo(in);
        }

        @Override
        public StickMessageInfo[] newArray(int size) {
            return new StickMessageInfo[size];
        }
    };
}
