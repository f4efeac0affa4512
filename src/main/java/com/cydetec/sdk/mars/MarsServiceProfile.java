/*
 * Parcelable settings for a Mars connection: a magic value, a product id, the long-link host and
 * ports, the short-link port, and two TLS flags. `writeToParcel` and the Parcel constructor must
 * stay in the same field order. The shorts are written as ints and cast back on read, and each
 * boolean travels as one byte, 1 or 0. `CREATOR` rebuilds instances through that constructor.
 */
package com.cydetec.sdk.mars;

import android.os.Parcel;
import android.os.Parcelable;

public class MarsServiceProfile implements Parcelable {

    public short magic;
    public short productID;
    public String longLinkHost;
    public int[] longLinkPorts;
    public int shortLinkPort;
    public boolean isSSLEnable;
    public boolean isCheckCrt;

    public MarsServiceProfile() {
    }

    public MarsServiceProfile(short magic, short productID, String longHost, int[] longPorts, int shortPort, boolean sslEnable, boolean checkCrt) {
        this.magic = magic;
        this.productID = productID;
        this.longLinkHost = longHost;
        this.longLinkPorts = longPorts;
        this.shortLinkPort = shortPort;
        this.isSSLEnable = sslEnable;
        this.isCheckCrt = checkCrt;
    }

    protected MarsServiceProfile(Parcel in) {
        magic = (short) in.readInt();
        productID = (short) in.readInt();
        longLinkHost = in.readString();
        longLinkPorts = in.createIntArray();
        shortLinkPort = in.readInt();
        isSSLEnable = in.readByte() != 0;
        isCheckCrt = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(magic);
        dest.writeInt(productID);
        dest.writeString(longLinkHost);
        dest.writeIntArray(longLinkPorts);
        dest.writeInt(shortLinkPort);
        dest.writeByte((byte) (isSSLEnable ? 1 : 0));
        dest.writeByte((byte) (isCheckCrt ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MarsServiceProfile> CREATOR = new Creator<MarsServiceProfile>() {
        @Override
        public MarsServiceProfile createFromParcel(Parcel in) {
            return new MarsServiceProfile(in);
        }

        @Override
        public MarsServiceProfile[] newArray(int size) {
            return new MarsServiceProfile[size];
        }
    };
}
