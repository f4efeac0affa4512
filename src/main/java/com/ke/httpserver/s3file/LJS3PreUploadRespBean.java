/*
 * Response of the pre-upload request: code, msg, a nested result and trackId. Gson fills these
 * public fields from JSON by name. LJS3Api reads only data, from which it takes the upload path,
 * headers and final path. The parcel order is code, msg, data, trackId, and the constructor reads
 * them back in that same sequence.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

public class LJS3PreUploadRespBean implements Parcelable {

    public int code;
    public String msg;
    /**
     * A null data makes both upload flows in LJS3Api stop and return null.
     */
    public LJS3PreUploadResultBean data;
    public String trackId;


    @Override
    public String toString() {
        // A null data prints as an empty string; msg and trackId print as null inside quotes.
        return "LJS3PreUploadRespBean{" +
               "code=" + code +
               ", msg='" + msg + '\'' +
               ", data=" + ((data == null) ? "" : data.toString()) +
               ", trackId='" + trackId + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; inserting a field means changing both
        // places.
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.trackId);
    }

    public LJS3PreUploadRespBean() {
    }

    protected LJS3PreUploadRespBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        // Uses the result bean's class loader so the nested Parcelable can be recreated.
        this.data = in.readParcelable(LJS3PreUploadResultBean.class.getClassLoader());
        this.trackId = in.readString();
    }

    /**
     * Required by the Parcelable contract and looked up by name through reflection.
     */
    public static final Parcelable.Creator<LJS3PreUploadRespBean> CREATOR = new Parcelable.Creator<LJS3PreUploadRespBean>() {
        @Override
        public LJS3PreUploadRespBean createFromParcel(Parcel source) {
            return new LJS3PreUploadRespBean(source);
        }

        @Override
        public LJS3PreUploadRespBean[] newArray(int size) {
            return new LJS3PreUploadRespBean[size];
        }
    };
}
