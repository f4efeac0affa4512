/*
 * Bundles identity, app and environment settings into one Parcelable value. Both constructors fill
 * the core fields and leave cityCode and timeDifference at null and 0, to be assigned directly
 * afterwards. The shorter constructor also leaves oauthInfo null. writeToParcel and the Parcel
 * constructor must keep the same field order. equals and hashCode work over the same nine fields.
 */
package com.cydetec.sdk.im.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class IMParam implements Parcelable {
    public String ucid;
    public String token;
    public String appId;
    public String deviceId;
    public String cityCode;
    public String ua;
    public String appKey;
    public int serverEnv;
    public boolean isDebugEnv;
    public OauthInfo oauthInfo;
    public long timeDifference;// 服务器和客户端还差的时间


    public IMParam(String ucid, boolean isDebugEnv, int serverEnv, String token, String appId, String appKey, String ua, String device_id) {
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = device_id;
    }

    public IMParam(String ucid, boolean isDebugEnv, int serverEnv, String token, String appId,
                   String appKey, String ua, String device_id, OauthInfo oauthInfo) {
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = device_id;
        this.oauthInfo = oauthInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong slot.
     */
    protected IMParam(Parcel in) {
        ucid = in.readString();
        // The boolean travels as a byte; any nonzero value reads back as true.
        isDebugEnv = in.readByte() != 0;
        serverEnv = in.readInt();
        ua = in.readString();
        appId = in.readString();
        appKey = in.readString();
        token = in.readString();
        deviceId = in.readString();
        cityCode = in.readString();
        // OauthInfo's class loader is passed so the nested Parcelable can be re-created. A null
        // oauthInfo written on the other side comes back as null.
        oauthInfo = in.readParcelable(OauthInfo.class.getClassLoader());
        timeDifference = in.readLong();
    }

    /**
     * Android uses this CREATOR to rebuild IMParam instances, and arrays of them, from a Parcel.
     */
    public static final Creator<IMParam> CREATOR = new Creator<IMParam>() {
        @Override
        public IMParam createFromParcel(Parcel in) {
            return new IMParam(in);
        }

        @Override
        public IMParam[] newArray(int size) {
            return new IMParam[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucid);
        dest.writeByte((byte) (isDebugEnv ? 1 : 0));
        dest.writeInt(serverEnv);
        dest.writeString(ua);
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(token);
        dest.writeString(deviceId);
        dest.writeString(cityCode);
        dest.writeParcelable(oauthInfo, flags);
        dest.writeLong(timeDifference);
    }

    /**
     * Returns false only for serverEnv 1 and 4; any other value, for example 0 or 2, yields true.
     * isDebugEnv plays no part in the result.
     */
    public boolean isDebugPackage() {
        return !(serverEnv == 1 || serverEnv == 4);
    }

    /**
     * ua and timeDifference are not compared here, and hashCode leaves them out as well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IMParam imParam = (IMParam) o;
        return isDebugEnv == imParam.isDebugEnv && serverEnv == imParam.serverEnv &&
                Objects.equals(ucid, imParam.ucid) && Objects.equals(appId, imParam.appId) &&
                Objects.equals(appKey, imParam.appKey) && Objects.equals(token, imParam.token) &&
                Objects.equals(deviceId, imParam.deviceId) && Objects.equals(cityCode, imParam.cityCode)
                && Objects.equals(oauthInfo, imParam.oauthInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects always produce equal
        // hash codes.
        return Objects.hash(ucid, isDebugEnv, serverEnv, appId, appKey, token, deviceId, cityCode,
                oauthInfo);
    }
}
