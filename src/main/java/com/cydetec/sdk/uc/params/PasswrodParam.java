/*
 * Parcelable holder for an account, its account-system value and an operation type, with TYPE_SET
 * and TYPE_MODIFY as the defined type codes; the constructor stores any int it is given as the
 * type.
 */
package com.cydetec.sdk.uc.params;

import android.os.Parcel;
import android.os.Parcelable;

public class PasswrodParam implements Parcelable {
    public static final int TYPE_SET = 1;
    public static final int TYPE_MODIFY = 2;
    public String account;
    public String accountSys;
    public int mType;

    public PasswrodParam(int type, String account, String accountSys) {
        this.mType = type;
        this.account = account;
        this.accountSys = accountSys;
    }

    /**
     * Reads account, type and accountSys in the same order writeToParcel writes them; changing
     * either side alone makes the fields read wrongly.
     */
    public PasswrodParam(Parcel in) {
        account = in.readString();
        mType = in.readInt();
        accountSys = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of
     * nulls.
     */
    public static final Creator<PasswrodParam> CREATOR = new Creator<PasswrodParam>() {
        @Override
        public PasswrodParam createFromParcel(Parcel in) {
            return new PasswrodParam(in);
        }

        @Override
        public PasswrodParam[] newArray(int size) {
            return new PasswrodParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeInt(mType);
        dest.writeString(accountSys);
    }
}
