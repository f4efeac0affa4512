/*
 * Carries a derived user ID, a nested LJQDigQueryParams tracking object and a push token through a
 * Parcel.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQFriendshipBean implements Parcelable {
    //用户衍生 ID
    public String unique_id;
    //验真接口数据追踪
    public LJQDigQueryParams tracking_data_ids;
    //push token
    public String push_token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unique_id);
        // The nested object sits between the two strings. The constructor reads it at the same
        // position, using that class's class loader.
        dest.writeParcelable(this.tracking_data_ids, flags);
        dest.writeString(this.push_token);
    }

    public LJQFriendshipBean() {
    }

    protected LJQFriendshipBean(Parcel in) {
        this.unique_id = in.readString();
        this.tracking_data_ids = in.readParcelable(LJQDigQueryParams.class.getClassLoader());
        this.push_token = in.readString();
    }

    public static final Parcelable.Creator<LJQFriendshipBean> CREATOR = new Parcelable.Creator<LJQFriendshipBean>() {
        @Override
        public LJQFriendshipBean createFromParcel(Parcel source) {
            return new LJQFriendshipBean(source);
        }

        @Override
        public LJQFriendshipBean[] newArray(int size) {
            return new LJQFriendshipBean[size];
        }
    };


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LJQFriendshipBean{");
        sb.append("unique_id='").append(unique_id).append('\'');
        // A null tracking object prints as an empty value, not as "null" like the string fields.
        sb.append(", tracking_data_ids=").append(tracking_data_ids==null?"":tracking_data_ids.toString());
        sb.append(", push_token='").append(push_token).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
