package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label of a user shown under the name: text in colours, or an icon of the given size in dp.
 */
public class UserLabelLocItem implements Parcelable {
    public String text;
    public String color;
    public String background;
    public String icon;
    public int width;
    public int height;

    public UserLabelLocItem() {
    }

    protected UserLabelLocItem(Parcel in) {
        text = in.readString();
        color = in.readString();
        background = in.readString();
        icon = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<UserLabelLocItem> CREATOR = new Creator<UserLabelLocItem>() {
        @Override
        public UserLabelLocItem createFromParcel(Parcel in) {
            return new UserLabelLocItem(in);
        }

        @Override
        public UserLabelLocItem[] newArray(int size) {
            return new UserLabelLocItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(color);
        dest.writeString(background);
        dest.writeString(icon);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
