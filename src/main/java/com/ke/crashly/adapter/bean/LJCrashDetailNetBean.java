/*
 * Pairs an LJCrashReportNetBean with an LJCrashUserNetBean and moves both through a Parcel as
 * nested parcelables, report first and user second.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJCrashDetailNetBean implements Parcelable {
    public LJCrashReportNetBean report;
    public LJCrashUserNetBean user;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.report, flags);
        dest.writeParcelable(this.user, flags);
    }

    public LJCrashDetailNetBean() {
    }

    /**
     * Each nested object is read with its own class loader so the Parcel can find its CREATOR.
     * Either one may come back null if it was null when written.
     */
    protected LJCrashDetailNetBean(Parcel in) {
        this.report = in.readParcelable(LJCrashReportNetBean.class.getClassLoader());
        this.user = in.readParcelable(LJCrashUserNetBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LJCrashDetailNetBean> CREATOR = new Parcelable.Creator<LJCrashDetailNetBean>() {
        @Override
        public LJCrashDetailNetBean createFromParcel(Parcel source) {
            return new LJCrashDetailNetBean(source);
        }

        @Override
        public LJCrashDetailNetBean[] newArray(int size) {
            return new LJCrashDetailNetBean[size];
        }
    };

    /**
     * Returns 0 because neither nested field is written as a file descriptor here.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
