/*
 * Describes a failed request by type, code, title and description, for logging, map export and
 * Parcel transfer. type takes one of the three TYPE_ constants below. subtype and subcode live
 * only in memory: neither toMap nor the Parcel carries them, so a rebuilt bean has both at 0.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSErrorBean implements Parcelable {

    public static final int TYPE_HTTP = 1;
    public static final int TYPE_NET_EXCEPTION = 2;
    public static final int TYPE_BUSINESS_NONZERO = 3;

    public static final int ERROR_CODE_DEFAULT = -1;

    // 错误类型 {1:请求错误 2:网络异常 3: 业务错误}
    public int type;
    // 错误子类型
    public transient int subtype;
    // 错误状态码
    public int code;
    // 业务错误，服务端错误码
    public transient int subcode;
    // 错误名称
    public String title;
    // 具体描述
    public String desc;

    @Override
    public String toString() {
        return "LJTSErrorBean{" +
                "type=" + type +
                ", subtype=" + subtype +
                ", code=" + code +
                ", subcode=" + subcode +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * type is exported under the key errorType rather than type. desc is included here, although
     * toString leaves it out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("errorType", type);
        map.put("code", code);
        map.put("title", title);
        map.put("desc", desc);
        return map;
    }

    public LJTSErrorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, code, title and desc in that order, the same order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.code);
        dest.writeString(this.title);
        dest.writeString(this.desc);
    }

    protected LJTSErrorBean(Parcel in) {
        this.type = in.readInt();
        this.code = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<LJTSErrorBean> CREATOR = new Creator<LJTSErrorBean>() {
        @Override
        public LJTSErrorBean createFromParcel(Parcel source) {
            return new LJTSErrorBean(source);
        }

        @Override
        public LJTSErrorBean[] newArray(int size) {
            return new LJTSErrorBean[size];
        }
    };
}
