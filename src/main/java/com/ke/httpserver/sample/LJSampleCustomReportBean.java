/*
 * Top-level report body whose only content is the custom error, which Gson maps from the JSON key
 * "error". It parcels that nested LJSampleCustomErrorBean as a Parcelable and prints it through
 * its own toString.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LJSampleCustomReportBean implements Parcelable{
    @SerializedName("error")
    public LJSampleCustomErrorBean customerError;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class name before its fields, and
        // readParcelable uses the given class loader to find that class and its CREATOR.
        dest.writeParcelable(this.customerError, flags);
    }

    public LJSampleCustomReportBean() {
    }

    protected LJSampleCustomReportBean(Parcel in) {
        this.customerError = in.readParcelable(LJSampleCustomErrorBean.class.getClassLoader());
    }

    public static final Creator<LJSampleCustomReportBean> CREATOR = new Creator<LJSampleCustomReportBean>() {
        @Override
        public LJSampleCustomReportBean createFromParcel(Parcel source) {
            return new LJSampleCustomReportBean(source);
        }

        @Override
        public LJSampleCustomReportBean[] newArray(int size) {
            return new LJSampleCustomReportBean[size];
        }
    };

    @Override
    public String toString() {
        return "LJSampleCustomReportBean{" +
                "customerError=" +
                ((customerError == null) ? "" : customerError.toString()) +
                '}';
    }
}
