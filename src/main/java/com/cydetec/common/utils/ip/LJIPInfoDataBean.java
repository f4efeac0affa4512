/*
 * Carries the location and ISP details of one IP lookup, with every value, including the
 * numeric-looking ids, kept as a String. LJIPConvertClient reads only the ip field. Parcelable
 * support writes the thirteen strings in a fixed order and the Parcel constructor reads them back
 * in that order, so the two methods must always list the fields identically.
 */
package com.cydetec.common.utils.ip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据信息内容<br>
 * country : 中国<br>
 * country_id : CN<br>
 * area : 华南<br>
 * area_id : 800000<br>
 * region : 广东省<br>
 * region_id : 440000<br>
 * city : 深圳市<br>
 * city_id : 440300<br>
 * county :
 * county_id : -1
 * isp : 电信
 * isp_id : 100017
 * ip : 公网IP
 */
public class LJIPInfoDataBean implements Parcelable {

    /**
     * country : 中国
     * country_id : CN
     * area : 华南
     * area_id : 800000
     * region : 广东省
     * region_id : 440000
     * city : 深圳市
     * city_id : 440300
     * county :
     * county_id : -1
     * isp : 电信
     * isp_id : 100017
     * ip : 公网IP
     */

    public String country;
    public String country_id;
    public String area;
    public String area_id;
    public String region;
    public String region_id;
    public String city;
    public String city_id;
    public String county;
    public String county_id;
    public String isp;
    public String isp_id;
    /**
     * The public address, and the one field the lookup client passes to its callback.
     */
    public String ip;

    @Override
    public String toString() {
        // Lists the fields in parcel order rather than declaration order; an unset field appears
        // as null inside quotes.
        return "LJIPInfoDataBean{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", area='" + area + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", county='" + county + '\'' +
                ", isp='" + isp + '\'' +
                ", country_id='" + country_id + '\'' +
                ", area_id='" + area_id + '\'' +
                ", region_id='" + region_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", county_id='" + county_id + '\'' +
                ", isp_id='" + isp_id + '\'' +
                '}';
    }

    /**
     * The parcel order is ip, then the six name fields from country to isp, then the six id
     * fields, which differs from the declaration order. The constructor below must read in exactly
     * this order. A new field has to be added at the same position in both places, or every later
     * string shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ip);
        dest.writeString(this.country);
        dest.writeString(this.area);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.isp);
        dest.writeString(this.country_id);
        dest.writeString(this.area_id);
        dest.writeString(this.region_id);
        dest.writeString(this.city_id);
        dest.writeString(this.county_id);
        dest.writeString(this.isp_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LJIPInfoDataBean() {
    }

    /**
     * Mirror of writeToParcel. writeString accepts null and readString returns it, so unset fields
     * come back as null.
     */
    protected LJIPInfoDataBean(Parcel in) {
        this.ip = in.readString();
        this.country = in.readString();
        this.area = in.readString();
        this.region = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.isp = in.readString();
        this.country_id = in.readString();
        this.area_id = in.readString();
        this.region_id = in.readString();
        this.city_id = in.readString();
        this.county_id = in.readString();
        this.isp_id = in.readString();
    }

    public static final Parcelable.Creator<LJIPInfoDataBean> CREATOR = new Parcelable.Creator<LJIPInfoDataBean>() {
        @Override
        public LJIPInfoDataBean createFromParcel(Parcel source) {
            return new LJIPInfoDataBean(source);
        }

        @Override
        public LJIPInfoDataBean[] newArray(int size) {
            return new LJIPInfoDataBean[size];
        }
    };
}
