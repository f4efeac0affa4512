package com.cydetec.sdk.im.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An oauth login: the token, its type, its lifetime (expires_in from update_time, both in
 * seconds of the server's clock) and the token that renews it. user_id, when set, is the IM
 * user id.
 */
public class OauthInfo implements Parcelable {
    public String access_token;
    public String token_type;
    public long expires_in;
    public long update_time;
    public String refresh_token;
    public String user_id;

    public OauthInfo() {
    }

    protected OauthInfo(Parcel in) {
        access_token = in.readString();
        token_type = in.readString();
        expires_in = in.readLong();
        update_time = in.readLong();
        refresh_token = in.readString();
        user_id = in.readString();
    }

    public static final Creator<OauthInfo> CREATOR = new Creator<OauthInfo>() {
        @Override
        public OauthInfo createFromParcel(Parcel in) {
            return new OauthInfo(in);
        }

        @Override
        public OauthInfo[] newArray(int size) {
            return new OauthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(token_type);
        dest.writeLong(expires_in);
        dest.writeLong(update_time);
        dest.writeString(refresh_token);
        dest.writeString(user_id);
    }

    /**
     * IMParam.equals compares its oauth info, so equal logins must compare equal here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OauthInfo that = (OauthInfo) o;
        return expires_in == that.expires_in && update_time == that.update_time
                && Objects.equals(access_token, that.access_token) && Objects.equals(token_type, that.token_type)
                && Objects.equals(refresh_token, that.refresh_token) && Objects.equals(user_id, that.user_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(access_token, token_type, expires_in, update_time, refresh_token, user_id);
    }
}
