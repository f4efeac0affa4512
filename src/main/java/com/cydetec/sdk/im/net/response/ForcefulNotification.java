package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Forced-notification settings of a pushed message.
 */
public class ForcefulNotification implements Parcelable {

    public ForcefulNotification() {
    }

    protected ForcefulNotification(Parcel in) {
    }

    public static final Creator<ForcefulNotification> CREATOR = new Creator<ForcefulNotification>() {
        @Override
        public ForcefulNotification createFromParcel(Parcel in) {
            return new ForcefulNotification(in);
        }

        @Override
        public ForcefulNotification[] newArray(int size) {
            return new ForcefulNotification[size];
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
