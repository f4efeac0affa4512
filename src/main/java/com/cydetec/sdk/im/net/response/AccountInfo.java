/*
 * Holds an account identifier, a schema and a trace id, filled by Gson from JSON or built directly
 * through one of the constructors, and passed between Android components as a Parcelable. The
 * parcel constructor reads the three strings in exactly the order writeToParcel writes them, so
 * adding a field means adding it to both methods at the same position.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Parcelable {
    /**
     * The JSON key en_name differs from the Java name, so Gson relies on this annotation; removing
     * it would leave accountId null after parsing.
     */
    @SerializedName("en_name")
    public String accountId;
    public String schema;
    public String trace_id;

    public AccountInfo(String accountId) {
        this.accountId = accountId;
    }


    protected AccountInfo(Parcel in) {
        this.accountId = in.readString();
        schema = in.readString();
        trace_id = in.readString();
    }


    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(schema);
        dest.writeString(trace_id);
    }

    public AccountInfo() {

    }

    public AccountInfo(String en_name, String schema) {
        this.accountId = en_name;
        this.schema = schema;

    }

    public AccountInfo(String account, String schema, String trace_id) {
        this.accountId = account;
        this.schema = schema;
        this.trace_id = trace_id;
    }
}
