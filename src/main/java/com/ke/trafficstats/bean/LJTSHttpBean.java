/*
 * Pairs one captured request with its response and carries them through a Parcel, nesting each as
 * its own Parcelable so that either may be null. ishit and requestId are transient in-memory tags
 * that writeToParcel skips, so after a round trip ishit is false and requestId is null.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSHttpBean implements Parcelable {

    public LJTSRequestBean request;
    public LJTSResponseBean response;

    public transient boolean ishit = false;
    public transient String requestId;

    public LJTSHttpBean() {
    }

    @Override
    public String toString() {
        return "LJTSHttpBean{" +
                "request=" + (request == null ? "null" : request.toString()) +
                ", response=" + (response == null ? "null" : response.toString()) +
                ", ishit=" + ishit +
                '}';
    }

    /**
     * All values become strings: a missing request or response turns into the text "null", and
     * ishit becomes "true" or "false". requestId is stored as is and may be null.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("request", request == null ? "null" : request.toString());
        map.put("response", response == null ? "null" : response.toString());
        map.put("ishit", ishit + "");
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Request is written before response, and the constructor reads them in the same order
        // using each class's own loader.
        dest.writeParcelable(this.request, flags);
        dest.writeParcelable(this.response, flags);
    }

    protected LJTSHttpBean(Parcel in) {
        this.request = in.readParcelable(LJTSRequestBean.class.getClassLoader());
        this.response = in.readParcelable(LJTSResponseBean.class.getClassLoader());
    }

    public static final Creator<LJTSHttpBean> CREATOR = new Creator<LJTSHttpBean>() {
        @Override
        public LJTSHttpBean createFromParcel(Parcel source) {
            return new LJTSHttpBean(source);
        }

        @Override
        public LJTSHttpBean[] newArray(int size) {
            return new LJTSHttpBean[size];
        }
    };
}
