/*
 * Captures the environment around a batch of traffic records: session ids, network type,
 * coordinates and province. newInstanceAndFilling reads these from the app context and the common
 * data helper singleton at call time, so each call yields a new snapshot. The Parcel write and
 * read follow the same six-step order, with location nested as its own Parcelable that may be
 * null.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQNetworkUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.util.LJTSStringUtils;

/**
 * 上下文bean
 */
public class LJTSContextBean implements Parcelable {

    public String ssid;
    public String sid;
    public LJTSLocationBean location;
    public String area;
    public String netType;
    public String s3filepath;

    public LJTSContextBean() {
    }

    @Override
    public String toString() {
        return "LJTSContextBean{" +
                "ssid='" + ssid + '\'' +
                ", sid='" + sid + '\'' +
                ", location=" + (location == null ? "" : location.toString()) +
                ", area='" + area + '\'' +
                ", netType='" + netType + '\'' +
                ", s3filepath='" + s3filepath + '\'' +
                '}';
    }

    /**
     * @return 创建实例并填充数据
     */
    public static LJTSContextBean newInstanceAndFilling() {
        LJTSContextBean ljtsContextBean = new LJTSContextBean();
        // Network type is assigned unconditionally from the app context, whether or not location
        // data exists.
        ljtsContextBean.netType = LJQNetworkUtils.getNetworkState(LJTrafficStats.getAppContext());
        LJQCommonDataHelper dataHelper = LJQCommonDataHelper.getInstance();
        ljtsContextBean.sid = dataHelper.getSid();
        ljtsContextBean.ssid = dataHelper.getSsid();
        double[] ld = dataHelper.getLongitudeAndLatitude();
        // Location is filled only when the helper returns exactly two values, read as index 0
        // latitude and index 1 longitude. A null array, or one of any other size, leaves both
        // location and area null.
        if (ld != null && ld.length == 2) {
            ljtsContextBean.location = new LJTSLocationBean();
            ljtsContextBean.location.latitude = ld[0];
            ljtsContextBean.location.longitude = ld[1];

            // Province is consulted only inside the location branch, so area stays null without
            // coordinates even when a province is known. An empty province also leaves it null.
            String province = dataHelper.getProvince();
            if (!LJTSStringUtils.isEmpty(province)) {
                ljtsContextBean.area = province;
            }
        }
        // s3filepath is not filled here and stays null until the caller sets it.
        return ljtsContextBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.sid);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.area);
        dest.writeString(this.netType);
        dest.writeString(this.s3filepath);
    }

    protected LJTSContextBean(Parcel in) {
        this.ssid = in.readString();
        this.sid = in.readString();
        this.location = in.readParcelable(LJTSLocationBean.class.getClassLoader());
        this.area = in.readString();
        this.netType = in.readString();
        this.s3filepath = in.readString();
    }

    public static final Parcelable.Creator<LJTSContextBean> CREATOR = new Parcelable.Creator<LJTSContextBean>() {
        @Override
        public LJTSContextBean createFromParcel(Parcel source) {
            return new LJTSContextBean(source);
        }

        @Override
        public LJTSContextBean[] newArray(int size) {
            return new LJTSContextBean[size];
        }
    };
}
