/*
 * Groups one context snapshot with a list of HTTP records, carries both across an Android Parcel,
 * and builds a debug string that flattens them. The parcel write and the protected Parcel
 * constructor must handle the fields in the same order, context first and then the list, because a
 * Parcel has no field names. CREATOR is the entry point Android uses to rebuild the bean.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LJTSBean implements Parcelable {

    public LJTSContextBean context;

    public List<LJTSHttpBean> http;

    public LJTSBean() {
    }

    @Override
    public String toString() {
        return "LJTSBean{" +
                "context=" + (context == null ? "" : context.toString()) +
                ", http=" + httpToString() +
                '}';
    }

    /**
     * Joins the toString of each record with a trailing "##", so two records give "a##b##". A null
     * list gives an empty string rather than "null".
     */
    private String httpToString() {
        if (http == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (LJTSHttpBean bean : http) {
            sb.append(bean.toString());
            sb.append("##");
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.context, flags);
        dest.writeList(this.http);
    }

    protected LJTSBean(Parcel in) {
        this.context = in.readParcelable(LJTSContextBean.class.getClassLoader());
        // The list is created before readList fills it, so a rebuilt bean never has a null http
        // list.
        this.http = new ArrayList<LJTSHttpBean>();
        in.readList(this.http, LJTSHttpBean.class.getClassLoader());
    }

    public static final Creator<LJTSBean> CREATOR = new Creator<LJTSBean>() {
        @Override
        public LJTSBean createFromParcel(Parcel source) {
            return new LJTSBean(source);
        }

        @Override
        public LJTSBean[] newArray(int size) {
            return new LJTSBean[size];
        }
    };
}
