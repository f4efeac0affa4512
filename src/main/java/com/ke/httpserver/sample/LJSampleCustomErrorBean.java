/*
 * Wraps a list of LJSampleCustomErrorLimited entries for parcel transport and log output. The list
 * goes through Parcel.writeList and readList, which store each element together with its type, so
 * the reader needs the element class's loader.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LJSampleCustomErrorBean implements Parcelable{
    List<LJSampleCustomErrorLimited> limiteds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.limiteds);
    }

    public LJSampleCustomErrorBean() {
    }

    protected LJSampleCustomErrorBean(Parcel in) {
        // The list is allocated before reading because readList appends into an existing list
        // instead of returning one.
        this.limiteds = new ArrayList<LJSampleCustomErrorLimited>();
        in.readList(this.limiteds, LJSampleCustomErrorLimited.class.getClassLoader());
    }

    public static final Creator<LJSampleCustomErrorBean> CREATOR = new Creator<LJSampleCustomErrorBean>() {
        @Override
        public LJSampleCustomErrorBean createFromParcel(Parcel source) {
            return new LJSampleCustomErrorBean(source);
        }

        @Override
        public LJSampleCustomErrorBean[] newArray(int size) {
            return new LJSampleCustomErrorBean[size];
        }
    };


    @Override
    public String toString() {
        // A null or empty list prints as "LJSampleCustomErrorBean{}". Otherwise each entry is
        // followed by a newline, and a null entry adds only that newline; for example, two items A
        // and B give "LJSampleCustomErrorBean{limiteds={A\nB\n}}".
        if (limiteds == null || limiteds.isEmpty())
            return "LJSampleCustomErrorBean{}";

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("LJSampleCustomErrorBean{");
        stringBuffer.append("limiteds={");
        for (LJSampleCustomErrorLimited item : limiteds) {
            stringBuffer.append((item == null) ? "" : item.toString());
            stringBuffer.append("\n");
        }
        stringBuffer.append("}");
        stringBuffer.append("}");
        return stringBuffer.toString();
    }
}
