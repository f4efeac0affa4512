/*
 * Holds one upload batch: framework string, env, platform, sid and a Gson JsonArray list. The
 * runtime-only listJson, type, url and ids are marked transient, so Java's and Gson's default
 * serialization leave them out.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;

import java.util.Arrays;

public class LJQDigNetBean implements Parcelable {

    public String cydetec_base_framework;
    /**
     * env is not written to the Parcel, so after unparcelling it is null.
     */
    public String env = null;
    public String platform;
    public String sid;
    public JsonArray list;

    public transient String listJson;
    public transient String type;
    public transient String url;
    public transient long[] ids;

    /**
     * The platform field is not initialised from this constant here; callers must set it.
     */
    public static final String PLATFORM_VALUE = "android";

    public LJQDigNetBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only three strings are written, plus a null placeholder for list; env and the transient fields stay out of the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cydetec_base_framework);
        dest.writeString(this.platform);
        dest.writeString(this.sid);
        dest.writeParcelable(null, flags);
    }

    /**
     * Reads the three strings in write order, then the parcelable slot. Because that slot was
     * written as null, list comes back null.
     */
    protected LJQDigNetBean(Parcel in) {
        this.cydetec_base_framework = in.readString();
        this.platform = in.readString();
        this.sid = in.readString();
        this.list = (JsonArray) (Object) in.readParcelable(JsonArray.class.getClassLoader());
    }

    public static final Creator<LJQDigNetBean> CREATOR = new Creator<LJQDigNetBean>() {
        @Override
        public LJQDigNetBean createFromParcel(Parcel source) {
            return new LJQDigNetBean(source);
        }

        @Override
        public LJQDigNetBean[] newArray(int size) {
            return new LJQDigNetBean[size];
        }
    };

    @Override
    public String toString() {
        // Shows listJson rather than list, and leaves out env.
        final StringBuilder sb = new StringBuilder("LJQDigNetBean{");
        sb.append("cydetec_base_framework='").append(cydetec_base_framework).append('\'');
        sb.append(", platform='").append(platform).append('\'');
        sb.append(", sid='").append(sid).append('\'');
        sb.append(", listJson=").append(listJson);
        sb.append(", type='").append(type).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", ids=").append(Arrays.toString(ids));
        sb.append('}');
        return sb.toString();
    }
}
