/*
 * Describes a notification channel (id, name, description and sound resource id) and lets it
 * travel through Android Parcels. writeToParcel and the Parcel constructor must handle the fields
 * in the same order: id, name, desc, then soundResId.
 */
package com.cydetec.sdk.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeChannel implements Parcelable {
    public String id;
    public String name;
    public String desc;
    public int soundResId;

    /**
     * Leaves every string null and soundResId at 0.
     */
    public NoticeChannel() {
    }

    public NoticeChannel(String id, String name, String desc, int soundResId) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.soundResId = soundResId;

    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them; changing only one side
     * shifts every later field.
     */
    protected NoticeChannel(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        soundResId = in.readInt();
    }

    /**
     * Required by Parcelable so the system can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<NoticeChannel> CREATOR = new Creator<NoticeChannel>() {
        @Override
        public NoticeChannel createFromParcel(Parcel in) {
            return new NoticeChannel(in);
        }

        @Override
        public NoticeChannel[] newArray(int size) {
            return new NoticeChannel[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(soundResId);
    }
}
