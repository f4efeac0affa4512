/*
 * Parcelable holder for a multipart upload response: an integer code and a nested result bean.
 * Gson fills the public fields from JSON by name. The parcel layout is code followed by data, and
 * it is written and read in that same order. In the shown code, only syncUploadFileByMultipart
 * uses it, as its result type.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

// http 返回的  bean
public class LJS3HelperUploadFileRespBean implements Parcelable {

    /**
     * The value of code that this constant names; the shown code never compares against it.
     */
    public static final int CODE_SUCCESS = 100000;
    public int code;

    public LJS3HelperUploadFileResultBean data;

    @Override
    public String toString() {
        // A null data prints as an empty string, not "null".
        return "LJS3HelperUploadFileRespBean{" +
               "code=" + code +
               ", data=" + ((data == null) ? "" : data.toString()) +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields will be
        // read from the wrong positions.
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    public LJS3HelperUploadFileRespBean() {
    }

    protected LJS3HelperUploadFileRespBean(Parcel in) {
        this.code = in.readInt();
        // Needs the result bean's class loader to recreate the nested object; a null data written
        // by writeParcelable reads back as null.
        this.data = in.readParcelable(LJS3HelperUploadFileResultBean.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR through reflection when unparceling, so it must
     * stay public static.
     */
    public static final Parcelable.Creator<LJS3HelperUploadFileRespBean> CREATOR = new Parcelable.Creator<LJS3HelperUploadFileRespBean>() {
        @Override
        public LJS3HelperUploadFileRespBean createFromParcel(Parcel source) {
            return new LJS3HelperUploadFileRespBean(source);
        }

        @Override
        public LJS3HelperUploadFileRespBean[] newArray(int size) {
            return new LJS3HelperUploadFileRespBean[size];
        }
    };
}
