package com.cydetec.sdk.mars;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The long link's login: the identify request sent first on each link, and whether tasks must wait
 * for its answer.
 */
public class MarsLongLinkIdentify implements Parcelable {

    public boolean makesureAuthed;
    public byte[] identifyData;

    public MarsLongLinkIdentify(boolean makesureAuthed, byte[] identifyData) {
        this.makesureAuthed = makesureAuthed;
        this.identifyData = identifyData;
    }

    protected MarsLongLinkIdentify(Parcel in) {
        makesureAuthed = in.readByte() != 0;
        identifyData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (makesureAuthed ? 1 : 0));
        dest.writeByteArray(identifyData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarsLongLinkIdentify> CREATOR = new Creator<MarsLongLinkIdentify>() {
        @Override
        public MarsLongLinkIdentify createFromParcel(Parcel in) {
            return new MarsLongLinkIdentify(in);
        }

        @Override
        public MarsLongLinkIdentify[] newArray(int size) {
            return new MarsLongLinkIdentify[size];
        }
    };
}
