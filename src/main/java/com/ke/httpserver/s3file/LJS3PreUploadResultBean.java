/*
 * Holds the result of preparing a file upload (local file path, remote key, download and upload
 * addresses, and a header map) and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: four strings, a header
 * count, then key/value string pairs. CREATOR is what the framework calls to rebuild the bean.
 * toString flattens the header map through headers() for logging.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJS3PreUploadResultBean implements Parcelable {
    /**
     * 参数格式:{"filePath":"图片路径", "path":"上传时的key", "downloadPath":"下载地址", "header":{}}
     */
    public String filePath;// 文件地址（本地）
    public String path;// 远程key地址
    public String downloadPath;// 下载地址
    public String uploadPath;// 上传地址
    public Map<String, String> header;

    @Override
    public String toString() {
        return "LJS3PreUploadResultBean{" +
                "filePath='" + filePath + '\'' +
                ", path='" + path + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", header=" + headers(header) +
                '}';
    }

    /**
     * Joins the entries as key:value in the map's iteration order, each followed by a semicolon,
     * so {a=1, b=2} can give "a:1;b:2;". A null map and an empty map both yield an empty string.
     */
    public String headers(Map<String, String> mHeader) {
        if (mHeader == null)
            return "";
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : mHeader.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append(":");
            stringBuffer.append(entry.getValue());
            stringBuffer.append(";");
        }
        return stringBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.path);
        dest.writeString(this.downloadPath);
        dest.writeString(this.uploadPath);
        if (this.header == null) {
            // a missing header map is written as an empty one
            dest.writeInt(0);
            return;
        }
        // The count is written before the pairs so the reader knows how many key and value strings
        // to consume.
        dest.writeInt(this.header.size());
        for (Map.Entry<String, String> entry : this.header.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public LJS3PreUploadResultBean() {
    }

    protected LJS3PreUploadResultBean(Parcel in) {
        this.filePath = in.readString();
        this.path = in.readString();
        this.downloadPath = in.readString();
        this.uploadPath = in.readString();
        int headerSize = in.readInt();
        // A map is always created here, so a bean read back from a parcel never has a null header,
        // even when the writer's was null.
        this.header = new HashMap<String, String>(headerSize);
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
    }

    public static final Creator<LJS3PreUploadResultBean> CREATOR = new Creator<LJS3PreUploadResultBean>() {
        @Override
        public LJS3PreUploadResultBean createFromParcel(Parcel source) {
            return new LJS3PreUploadResultBean(source);
        }

        @Override
        public LJS3PreUploadResultBean[] newArray(int size) {
            return new LJS3PreUploadResultBean[size];
        }
    };
}
