/*
 * Flattens one HTTP exchange into a debug string, a map of strings and a Parcel: URL, method,
 * status, request id, both header maps, both bodies, and a parsed business summary. toString and
 * toMap share headers() to render the header maps as text. The Parcel stores each header map as a
 * count followed by key/value string pairs, and the constructor rebuilds HashMaps from that count.
 * respBodyBaseInfo is not part of the Parcel, so a rebuilt bean has it null.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LJTSDetailBean implements Parcelable {

    public String url;
    public String method;
    public int status;
    public String requestId;
    public Map<String, String> reqHeader;
    public String reqBody;
    public Map<String, String> respHeader;
    public String respBody;
    public LJTSBizBodyBean respBodyBaseInfo;

    public LJTSDetailBean() {

    }

    @Override
    public String toString() {
        return "LJTSDetailBean{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", status='" + status + '\'' +
                ", requestId='" + requestId + '\'' +
                ", reqHeader=" + (reqHeader == null ? "null" : headers(reqHeader)) +
                ", reqBody='" + reqBody + '\'' +
                ", respHeader=" + (respHeader == null ? "null" : headers(respHeader)) +
                ", respBody='" + respBody + '\'' +
                '}';
    }

    /**
     * Header maps and respBodyBaseInfo are stored as text, and a missing one becomes the literal
     * string "null" rather than a null value. All nine keys are therefore always present.
     */
    public Map<String, String> toMap() {
        // raw map: status is stored as an Integer
        Map map = new HashMap<>();
        map.put("url", url);
        map.put("method", method);
        map.put("status", status);
        map.put("requestId", requestId);
        map.put("reqHeader", reqHeader == null ? "null" : headers(reqHeader));
        map.put("reqBody", reqBody);
        map.put("respHeader", respHeader == null ? "null" : headers(respHeader));
        map.put("respBody", respBody);
        map.put("respBodyBaseInfo", respBodyBaseInfo != null ? respBodyBaseInfo.toString() : "null");
        return map;
    }

    /**
     * Renders each entry as key:value; in the map's iteration order, so {Accept=json} gives
     * "Accept:json;". A HashMap has no fixed order, and a null map gives an empty string.
     */
    public String headers(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeInt(this.status);
        dest.writeString(this.requestId);
        // Both header maps must be non-null here, because each map's size is written before its
        // entries. The count tells the reader how many pairs follow.
        dest.writeInt(this.reqHeader.size());
        for (Map.Entry<String, String> entry : this.reqHeader.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.reqBody);
        dest.writeInt(this.respHeader.size());
        for (Map.Entry<String, String> entry : this.respHeader.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.respBody);
    }

    protected LJTSDetailBean(Parcel in) {
        this.url = in.readString();
        this.method = in.readString();
        this.status = in.readInt();
        this.requestId = in.readString();
        int reqHeaderSize = in.readInt();
        // The map is presized from the written count and filled with exactly that many key/value
        // reads, matching the loop in writeToParcel.
        this.reqHeader = new HashMap<String, String>(reqHeaderSize);
        for (int i = 0; i < reqHeaderSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.reqHeader.put(key, value);
        }
        this.reqBody = in.readString();
        // Response headers are read only after reqBody, mirroring the write order. Reading them
        // earlier would misalign every later field.
        int respHeaderSize = in.readInt();
        this.respHeader = new HashMap<String, String>(respHeaderSize);
        for (int i = 0; i < respHeaderSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.respHeader.put(key, value);
        }
        this.respBody = in.readString();
    }

    public static final Parcelable.Creator<LJTSDetailBean> CREATOR = new Parcelable.Creator<LJTSDetailBean>() {
        @Override
        public LJTSDetailBean createFromParcel(Parcel source) {
            return new LJTSDetailBean(source);
        }

        @Override
        public LJTSDetailBean[] newArray(int size) {
            return new LJTSDetailBean[size];
        }
    };
}
