package com.cydetec.slowway.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app part of an {@link LjDigRequestBean}. Nothing in the app names a field of it: the
 * uploader sends the app's own public params inside each event instead, and leaves this part out.
 */
public class LjDigAppBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LjDigAppBean> CREATOR = new Creator<LjDigAppBean>() {
        @Override
        public LjDigAppBean createFromParcel(Parcel source) {
            return new LjDigAppBean();
        }

        @Override
        public LjDigAppBean[] newArray(int size) {
            return new LjDigAppBean[size];
        }
    };
}
