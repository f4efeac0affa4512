/*
 * One non-fatal error report as a whole: the error bean plus user, friendship, app, device, system
 * and runtime snapshots. Gson serializes it with the error under the JSON key "error" and the
 * other parts under their field names. For Parcel transport, each part is written as a nested
 * Parcelable in a fixed order and read back in that same order. Reading uses each type's own class
 * loader.
 */
package com.ke.non_fatal_error.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ke.httpserver.bean.LJQAPPInfoBean;
import com.ke.httpserver.bean.LJQDeviceInfoBean;
import com.ke.httpserver.bean.LJQFriendshipBean;
import com.ke.httpserver.bean.LJQRuntimeInfoBean;
import com.ke.httpserver.bean.LJQSystemInfoBean;
import com.ke.httpserver.bean.LJQUserInfo;

public class NonFatalData implements Parcelable {
    @SerializedName("error")
    public LJCustomErrorBean customErrorBean;
    public LJQUserInfo user;
    public LJQFriendshipBean friendship;
    public LJQAPPInfoBean app;
    public LJQDeviceInfoBean device;
    public LJQSystemInfoBean system;
    public LJQRuntimeInfoBean runtime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Android's writeParcelable records a null marker for a missing part, and readParcelable
        // then returns null, so a partly filled report survives the round trip.
        dest.writeParcelable(this.customErrorBean, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.friendship, flags);
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.device, flags);
        dest.writeParcelable(this.system, flags);
        dest.writeParcelable(this.runtime, flags);
    }

    public NonFatalData() {
    }

    /**
     * The read order must match writeToParcel exactly. Swapping two lines would rebuild the wrong
     * type or fail while reading.
     */
    protected NonFatalData(Parcel in) {
        this.customErrorBean = in.readParcelable(LJCustomErrorBean.class.getClassLoader());
        this.user = in.readParcelable(LJQUserInfo.class.getClassLoader());
        this.friendship = in.readParcelable(LJQFriendshipBean.class.getClassLoader());
        this.app = in.readParcelable(LJQAPPInfoBean.class.getClassLoader());
        this.device = in.readParcelable(LJQDeviceInfoBean.class.getClassLoader());
        this.system = in.readParcelable(LJQSystemInfoBean.class.getClassLoader());
        this.runtime = in.readParcelable(LJQRuntimeInfoBean.class.getClassLoader());
    }

    public static final Creator<NonFatalData> CREATOR = new Creator<NonFatalData>() {
        @Override
        public NonFatalData createFromParcel(Parcel source) {
            return new NonFatalData(source);
        }

        @Override
        public NonFatalData[] newArray(int size) {
            return new NonFatalData[size];
        }
    };
}
