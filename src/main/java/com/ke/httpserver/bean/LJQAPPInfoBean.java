/*
 * Holds an app's identifier, release version, build version and channel as four strings, and
 * carries them across Android components through a Parcel. The parcel constructor reads the
 * strings back in the same order that writeToParcel writes them.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQAPPInfoBean implements Parcelable {

    //APP标识信息
    public String identifier;
    //APP标识的版本号（主版本.次版本.补丁版本）
    public String release_version;
    //APP构建版本号
    public String build_version;
    //渠道号
    public String channel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. If it changes, the Parcel constructor must change
        // to match, or values will land in the wrong fields.
        dest.writeString(this.identifier);
        dest.writeString(this.release_version);
        dest.writeString(this.build_version);
        dest.writeString(this.channel);
    }

    public LJQAPPInfoBean() {
    }

    protected LJQAPPInfoBean(Parcel in) {
        this.identifier = in.readString();
        this.release_version = in.readString();
        this.build_version = in.readString();
        this.channel = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<LJQAPPInfoBean> CREATOR = new Parcelable.Creator<LJQAPPInfoBean>() {
        @Override
        public LJQAPPInfoBean createFromParcel(Parcel source) {
            return new LJQAPPInfoBean(source);
        }

        @Override
        public LJQAPPInfoBean[] newArray(int size) {
            return new LJQAPPInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null', e.g.
        // channel='null'.
        final StringBuilder sb = new StringBuilder("LJQAPPInfoBean{");
        sb.append("identifier='").append(identifier).append('\'');
        sb.append(", release_version='").append(release_version).append('\'');
        sb.append(", build_version='").append(build_version).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
