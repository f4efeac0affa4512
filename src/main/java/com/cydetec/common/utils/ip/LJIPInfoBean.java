/*
 * Holds one IP lookup response, a numeric code and an LJIPInfoDataBean, as the result type of the
 * bean-typed Retrofit methods. It is Parcelable so it can travel in a Parcel with its nested data.
 */
package com.cydetec.common.utils.ip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IP信息<br>
 * <p>
 * code : 0<br>
 * data : {"country":"中国","country_id":"CN","area":"华南","area_id":"800000","region":"广东省","region_id":"440000","city":"深圳市","city_id":"440300","county":"","county_id":"-1","isp":"电信","isp_id":"100017","ip":"..."}<br>
 * <br>
 * {"code":3,"data":"Invalid IP."}<br>
 */
public class LJIPInfoBean implements Parcelable {

    /**
     * code : 0
     * data : {"country":"中国","country_id":"CN","area":"华南","area_id":"800000","region":"广东省","region_id":"440000","city":"深圳市","city_id":"440300","county":"","county_id":"-1","isp":"电信","isp_id":"100017","ip":"..."}
     */

    public int code;
    /**
     * Null when the response has no data object. toString then prints an empty string, and
     * writeParcelable records the null so that reading it back gives null.
     */
    public LJIPInfoDataBean data;

    @Override
    public String toString() {
        return "LJIPInfoBean{" +
                "code=" + code +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }

    /**
     * Fields are written in a fixed order, code first and then data, and the Parcel constructor
     * reads them back in that same order; changing one side alone corrupts the read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LJIPInfoBean() {
    }

    protected LJIPInfoBean(Parcel in) {
        this.code = in.readInt();
        // The class loader of LJIPInfoDataBean is passed so readParcelable can locate that class
        // and its CREATOR.
        this.data = in.readParcelable(LJIPInfoDataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LJIPInfoBean> CREATOR = new Parcelable.Creator<LJIPInfoBean>() {
        @Override
        public LJIPInfoBean createFromParcel(Parcel source) {
            return new LJIPInfoBean(source);
        }

        @Override
        public LJIPInfoBean[] newArray(int size) {
            return new LJIPInfoBean[size];
        }
    };
}
