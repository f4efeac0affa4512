package com.cydetec.slowway.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device part of an {@link LjDigRequestBean}. Nothing in the app names a field of it: the
 * uploader sends the app's own public params inside each event instead, and leaves this part out.
 */
public class LjDigDeviceBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LjDigDeviceBean> CREATOR = new Creator<LjDigDeviceBean>() {
        @Override
        public LjDigDeviceBean createFromParcel(Parcel source) {
            return new LjDigDeviceBean();
        }

        @Override
        public LjDigDeviceBean[] newArray(int size) {
            return new LjDigDeviceBean[size];
        }
    };
}
