package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Home-page settings of a group conversation: its look (type 1 is a custom page with a background and colours) and the member groups it lists.
 */
public class GroupConvConfigHomePage implements Parcelable {
    public int type;
    public String background;
    public String description;
    public String conv_title_color;
    public String conv_desc_color;
    public String navigation_bar_color;
    public String navigation_text_color;
    public String arrow;
    public List<GroupConfigMemberClassify> classify;

    public GroupConvConfigHomePage() {
    }

    protected GroupConvConfigHomePage(Parcel in) {
        type = in.readInt();
        background = in.readString();
        description = in.readString();
        conv_title_color = in.readString();
        conv_desc_color = in.readString();
        navigation_bar_color = in.readString();
        navigation_text_color = in.readString();
        arrow = in.readString();
        classify = in.createTypedArrayList(GroupConfigMemberClassify.CREATOR);
    }

    public static final Creator<GroupConvConfigHomePage> CREATOR = new Creator<GroupConvConfigHomePage>() {
        @Override
        public GroupConvConfigHomePage createFromParcel(Parcel in) {
            return new GroupConvConfigHomePage(in);
        }

        @Override
        public GroupConvConfigHomePage[] newArray(int size) {
            return new GroupConvConfigHomePage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(background);
        dest.writeString(description);
        dest.writeString(conv_title_color);
        dest.writeString(conv_desc_color);
        dest.writeString(navigation_bar_color);
        dest.writeString(navigation_text_color);
        dest.writeString(arrow);
        dest.writeTypedList(classify);
    }
}
