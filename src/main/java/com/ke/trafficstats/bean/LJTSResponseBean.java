/*
 * Holds the collected data for one HTTP response and offers three outputs: a readable string, a
 * map for reporting, and an Android Parcel form. Headers are flattened into a single "key:value;"
 * string by headers(), which both toString and toMap reuse. The Parcel write and read paths must
 * keep the same field order. reqUrl, httpMessage and contentType are never written to the parcel,
 * so they come back null after a round trip. body and error travel as nested Parcelables.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LJTSResponseBean implements Parcelable {

    /**
     * 当前响应对应的请求地址
     */
    transient public   String                   reqUrl;                 // 请求地址 针对 http

    /**
     * 当前请求id
     */
    public             String                   request_id;

    /**
     * 请求开始时间戳，毫秒级
     */
    public             long                     timestamp;

    /**
     * 响应中header指定的内容长度
     */
    public             long                     length;

    /**
     * 响应状态码
     */
    public             int                      status;

    /**
     * http响应信息,http/1.1 200 OK
     */
    transient public   String                   httpMessage;

    /**
     * 当前请求携带的header
     */
    public             Map<String, String>       header;

    /**
     * 收集数据
     */
    public             LJTSBodyBean             body;

    /**
     * 错误信息(如果存在的话)
     */
    public             LJTSErrorBean            error;

    /**
     * 响应耗时
     */
    public             long                     responseCost;

    /**
     * 响应内容类型，不参与序列化
     */
    transient public   String                   contentType;

    /**
     * 响应数据类型，是否为图片类型
     */
    public  String                   isImageData;

    /**
     * 当前页面信息（接口调用时所在的页面）
     */
    public             String                   currentPage;

    /**
     * 当前页面的模块信息(接口调用时所在页面的模块)
     */
    public             String                   currentPageModule;

    /**
     * Header, body and error are printed as the literal "null" when absent. Headers use the
     * flattened headers() form rather than the map's own toString.
     */
    @Override
    public String toString() {
        return "LJTSResponseBean{" +
               "reqUrl='" + reqUrl + '\'' +
               ", request_id='" + request_id + '\'' +
               ", timestamp=" + timestamp +
               ", length=" + length +
               ", status=" + status +
               ", httpMessage='" + httpMessage + '\'' +
               ", header=" + (header == null ? "null" : headers()) +
               ", body=" + (body == null ? "null" : body.toString()) +
               ", error=" + (error == null ? "null" : error.toString()) +
               ", responseCost=" + responseCost +
               ", contentType='" + contentType + '\'' +
               ", isImageData='" + isImageData + '\'' +
               ", currentPage='" + currentPage + '\'' +
               ", currentPageModule='" + currentPageModule + '\'' +
               '}';
    }

    /**
     * Scalar fields are put even when null. "header" is added only when headers() yields a
     * non-empty string, so both a null map and an empty map leave the key out. body and error are
     * nested maps and are omitted when null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("reqUrl", reqUrl);
        map.put("request_id", request_id);
        map.put("timestamp", timestamp);
        map.put("length", length);
        map.put("status", status);
        map.put("httpMessage", httpMessage);
        String headers = headers();
        if (!TextUtils.isEmpty(headers)) {
            map.put("header", headers);
        }
        if (body != null) {
            map.put("body", body.toMap());
        }
        if (error != null) {
            map.put("error", error.toMap());
        }
        map.put("responseCost", responseCost);
        map.put("contentType", contentType);
        map.put("isImageData", isImageData);
        map.put("currentPage", currentPage);
        map.put("currentPageModule", currentPageModule);
        return map;
    }

    /**
     * Appends each entry as key, colon, value, semicolon in the map's iteration order, e.g.
     * entries a=1 and b=2 give "a:1;b:2;" (or the reverse order). Returns "" for a null map and
     * for an empty one.
     */
    public String headers() {
        if (header == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Declared explicitly because the Parcel constructor below would otherwise remove the implicit
     * no-argument constructor.
     */
    public LJTSResponseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes request_id, timestamp, length and status, then the header count followed by key/value
     * pairs. After that come body, error, responseCost, isImageData, currentPage and
     * currentPageModule. A null header is written as count 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.request_id);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.length);
        dest.writeInt(this.status);
        dest.writeInt(this.header == null ? 0 : this.header.size());
        if (this.header != null) {
            for (Map.Entry<String, String> entry : this.header.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.error, flags);
        dest.writeLong(this.responseCost);
        dest.writeString(this.isImageData);
        dest.writeString(this.currentPage);
        dest.writeString(this.currentPageModule);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A count of 0 still builds an empty HashMap,
     * so a null header comes back as an empty map rather than null.
     */
    protected LJTSResponseBean(Parcel in) {
        this.request_id = in.readString();
        this.timestamp = in.readLong();
        this.length = in.readLong();
        this.status = in.readInt();
        int mapSize = in.readInt();
        this.header = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
        // Class loaders of the nested bean types are passed so their own CREATORs can be found
        // when unparcelling.
        this.body = in.readParcelable(LJTSBodyBean.class.getClassLoader());
        this.error = in.readParcelable(LJTSErrorBean.class.getClassLoader());
        this.responseCost = in.readLong();
        this.isImageData = in.readString();
        this.currentPage = in.readString();
        this.currentPageModule = in.readString();
    }

    /**
     * Static CREATOR that the Parcelable mechanism uses to rebuild instances through the protected
     * Parcel constructor.
     */
    public static final Creator<LJTSResponseBean> CREATOR = new Creator<LJTSResponseBean>() {
        @Override
        public LJTSResponseBean createFromParcel(Parcel source) {
            return new LJTSResponseBean(source);
        }

        @Override
        public LJTSResponseBean[] newArray(int size) {
            return new LJTSResponseBean[size];
        }
    };
}
