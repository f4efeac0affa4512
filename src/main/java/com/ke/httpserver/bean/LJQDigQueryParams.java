package com.ke.httpserver.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.LJQDigDependencyManager;

/**
 * 埋点数据追踪的设备号: the ids by which a report is joined with the app's tracking events.
 */
public class LJQDigQueryParams implements Parcelable {

    public String cydetec_device_id;

    public LJQDigQueryParams() {
    }

    /**
     * Filled from the dig dependency's udid (the device id when the app sets none).
     */
    public static LJQDigQueryParams newInstance(Context context) {
        LJQDigQueryParams params = new LJQDigQueryParams();
        params.cydetec_device_id = LJQDigDependencyManager.getUdid();
        return params;
    }

    @Override
    public String toString() {
        return "LJQDigQueryParams{cydetec_device_id='" + cydetec_device_id + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cydetec_device_id);
    }

    protected LJQDigQueryParams(Parcel in) {
        this.cydetec_device_id = in.readString();
    }

    public static final Parcelable.Creator<LJQDigQueryParams> CREATOR = new Parcelable.Creator<LJQDigQueryParams>() {
        @Override
        public LJQDigQueryParams createFromParcel(Parcel source) {
            return new LJQDigQueryParams(source);
        }

        @Override
        public LJQDigQueryParams[] newArray(int size) {
            return new LJQDigQueryParams[size];
        }
    };
}
