/*
 * Parcelable result holding one url string, nested inside LJS3HelperUploadFileRespBean. Gson sets
 * url from JSON by name, and the parcel carries only that string.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

public class LJS3HelperUploadFileResultBean implements Parcelable {

    public String url;

    @Override
    public String toString() {
        return "LJS3HelperUploadFileResultBean{" +
               "url='" + url + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both handle null, so a missing url stays null through the
        // parcel.
        dest.writeString(this.url);
    }

    public LJS3HelperUploadFileResultBean() {
    }

    protected LJS3HelperUploadFileResultBean(Parcel in) {
        // Must read exactly one string, to match writeToParcel.
        this.url = in.readString();
    }

    /**
     * Android looks up this field by name when it unparcels the nested data of the response bean.
     */
    public static final Parcelable.Creator<LJS3HelperUploadFileResultBean> CREATOR = new Parcelable.Creator<LJS3HelperUploadFileResultBean>() {
        @Override
        public LJS3HelperUploadFileResultBean createFromParcel(Parcel source) {
            return new LJS3HelperUploadFileResultBean(source);
        }

        @Override
        public LJS3HelperUploadFileResultBean[] newArray(int size) {
            return new LJS3HelperUploadFileResultBean[size];
        }
    };
}
