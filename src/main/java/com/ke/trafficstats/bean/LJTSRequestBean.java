/*
 * Records one outgoing request: start timestamp, size, URL, method, headers, body, per-phase
 * timing costs and remote address. toString and toMap both use headers() to flatten the header map
 * into text, while the nested body supplies its own string or map. The Parcel writes the header
 * map as a count plus key/value pairs and nests the body as a Parcelable. The Parcel constructor
 * reads every field back in the same sequence.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LJTSRequestBean implements Parcelable {
    public long timestamp;
    public long length;
    public String url;
    public String method;
    public Map<String, String> header;
    public LJTSBodyBean body;

    /**
     * Timing of the connection phases. These values appear in toString and the Parcel but not in
     * toMap.
     */
    public long dnsCost;
    public long connectCost;
    public long handshakeCost;
    public long firstPacketCost;
    public long requestCost;

    public String remoteAddress;

    public LJTSRequestBean() {
    }

    @Override
    public String toString() {
        return "LJTSRequestBean{" +
                "timestamp=" + timestamp +
                ", length=" + length +
                ", url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", header=" + (header == null ? "null" : headers()) +
                ", body=" + (body == null ? "null" : body.toString()) +
                ", dnsCost=" + dnsCost +
                ", connectCost=" + connectCost +
                ", handshakeCost=" + handshakeCost +
                ", firstPacketCost=" + firstPacketCost +
                ", requestCost=" + requestCost +
                ", remoteAddress='" + remoteAddress + '\'' +
                '}';
    }

    /**
     * Keys are added only when they carry data. header is left out when headers() returns an empty
     * string, which covers both a null and an empty map, and body is left out when null. Otherwise
     * body becomes a nested map, not a string.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("length", length);
        map.put("url", url);
        map.put("method", method);

        String headers = headers();
        if (!TextUtils.isEmpty(headers)) {
            map.put("header", headers);
        }

        if (body != null) {
            map.put("body", body.toMap());
        }

        map.put("remoteAddress", remoteAddress);
        return map;
    }

    /**
     * Joins entries as key:value; in iteration order, so {Host=a, Range=b} can give
     * "Host:a;Range:b;". A null map yields an empty string.
     */
    public String headers() {
        if (header == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> entries = header.entrySet();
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
        dest.writeLong(this.timestamp);
        dest.writeLong(this.length);
        dest.writeString(this.url);
        dest.writeString(this.method);
        // The header map must be non-null here. Its size goes first so the reader knows how many
        // key/value pairs follow.
        dest.writeInt(header.size());
        for (Map.Entry<String, String> entry : this.header.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeParcelable(this.body, flags);
        dest.writeLong(this.dnsCost);
        dest.writeLong(this.connectCost);
        dest.writeLong(this.handshakeCost);
        dest.writeLong(this.firstPacketCost);
        dest.writeLong(this.requestCost);
        dest.writeString(this.remoteAddress);
    }

    protected LJTSRequestBean(Parcel in) {
        this.timestamp = in.readLong();
        this.length = in.readLong();
        this.url = in.readString();
        this.method = in.readString();
        int headerSize = in.readInt();
        // Rebuilds the header as a HashMap sized from the written count, so a rebuilt bean always
        // has a non-null header, which may be empty.
        this.header = new HashMap<String, String>(headerSize);
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
        this.body = in.readParcelable(LJTSBodyBean.class.getClassLoader());
        this.dnsCost = in.readLong();
        this.connectCost = in.readLong();
        this.handshakeCost = in.readLong();
        this.firstPacketCost = in.readLong();
        this.requestCost = in.readLong();
        this.remoteAddress = in.readString();
    }

    public static final Creator<LJTSRequestBean> CREATOR = new Creator<LJTSRequestBean>() {
        @Override
        public LJTSRequestBean createFromParcel(Parcel source) {
            return new LJTSRequestBean(source);
        }

        @Override
        public LJTSRequestBean[] newArray(int size) {
            return new LJTSRequestBean[size];
        }
    };
}
