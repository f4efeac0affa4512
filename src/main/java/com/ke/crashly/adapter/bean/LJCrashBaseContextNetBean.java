/*
 * Carries six string identifiers and copies them into and out of a Parcel; LJCrashUserNetBean
 * embeds it as its context. The strings go in a fixed order, sid through duid, and the Parcel
 * constructor reads them back in that same order. Reordering one side alone would swap values
 * between fields.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJCrashBaseContextNetBean implements Parcelable {
    public String sid;
    public String udid;
    public String idfp;
    public String idfi;
    public String ssid;
    public String duid;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sid);
        dest.writeString(this.udid);
        dest.writeString(this.idfp);
        dest.writeString(this.idfi);
        dest.writeString(this.ssid);
        dest.writeString(this.duid);
    }

    public LJCrashBaseContextNetBean() {
    }

    protected LJCrashBaseContextNetBean(Parcel in) {
        this.sid = in.readString();
        this.udid = in.readString();
        this.idfp = in.readString();
        this.idfi = in.readString();
        this.ssid = in.readString();
        this.duid = in.readString();
    }

    /**
     * Found by readParcelable in LJCrashUserNetBean, which passes this class's loader.
     */
    public static final Parcelable.Creator<LJCrashBaseContextNetBean> CREATOR = new Parcelable.Creator<LJCrashBaseContextNetBean>() {
        @Override
        public LJCrashBaseContextNetBean createFromParcel(Parcel source) {
            return new LJCrashBaseContextNetBean(source);
        }

        @Override
        public LJCrashBaseContextNetBean[] newArray(int size) {
            return new LJCrashBaseContextNetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
