package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Labels of a user.
 */
public class UserLabel implements Parcelable {
    public List<UserLabelLocItem> common;

    public UserLabel() {
    }

    protected UserLabel(Parcel in) {
        common = in.createTypedArrayList(UserLabelLocItem.CREATOR);
    }

    public static final Creator<UserLabel> CREATOR = new Creator<UserLabel>() {
        @Override
        public UserLabel createFromParcel(Parcel in) {
            return new UserLabel(in);
        }

        @Override
        public UserLabel[] newArray(int size) {
            return new UserLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(common);
    }
}
