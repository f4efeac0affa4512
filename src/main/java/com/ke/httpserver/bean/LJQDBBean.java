/*
 * Holds one stored and uploaded data record: a type, a JSON payload, the collection time, the
 * upload status, the user sid and a cloud file path, plus a runtime-only url. The two newInstance
 * factories either build a fresh record from a type and payload, stamped now and marked not
 * uploaded, or copy an existing record. Parcel writing and reading use the same eight-field order;
 * url is not written.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;

/**
 * 发送至服务器的数据体
 */
public class LJQDBBean implements Parcelable {

    /********    基本数据类型     ********/
    public long id;
    public String type;
    public long timestamp;//采集数据时间戳

    public String recordTag;//数据模块标记  1: 命中  2：白名单命中
    public int isUpload;//-1 --失败 0--未上传 1--已上传
    public String sid;//POSEIDON,用户级别唯一标识ID(用户在不同设备下保持不变)


    public String listJson;
    /**
     * Starts as S3_FILE_PATH_EMPTY rather than null, so an unset path is stored as that marker
     * string.
     */
    public String s3filepath = S3_FILE_PATH_EMPTY; //根据上传需求设置

    /********    运行时数据类型，不存数据库——start     ********/
    public transient String url; //根据上传需求设置
    /********    运行时数据类型，不存数据库——end     ********/
    public static final int UPLOAD_FAILED = -1;
    /**
     * NO_UPLOAD is 0, the same as an int field's default, so a bean built with the no-argument
     * constructor already counts as not uploaded.
     */
    public static final int NO_UPLOAD = 0;
    public static final int UPLOAD_FINISHED = 1;


    //数据库中标记字段
    public static final String TAG_HIT = "1";//未登录、未掩码的数据

    //云存储文件路径为空
    public static final String S3_FILE_PATH_EMPTY = "0";

    public LJQDBBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.recordTag);
        dest.writeInt(this.isUpload);
        dest.writeString(this.sid);
        dest.writeString(this.listJson);
        dest.writeString(this.s3filepath);
    }

    /**
     * Reads the eight fields in exactly the order writeToParcel wrote them. url is not in the
     * Parcel, so it comes back null.
     */
    protected LJQDBBean(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.timestamp = in.readLong();
        this.recordTag = in.readString();
        this.isUpload = in.readInt();
        this.sid = in.readString();
        this.listJson = in.readString();
        this.s3filepath = in.readString();
    }

    public static final Creator<LJQDBBean> CREATOR = new Creator<LJQDBBean>() {
        @Override
        public LJQDBBean createFromParcel(Parcel source) {
            return new LJQDBBean(source);
        }

        @Override
        public LJQDBBean[] newArray(int size) {
            return new LJQDBBean[size];
        }
    };

    /**
     * Failures from the helper, including errors, are caught as Throwable and only logged, leaving
     * sid null. The record is still returned, with id 0, recordTag null and s3filepath at its
     * default.
     */
    public static LJQDBBean newInstance(String type, String listJson) {
        LJQDBBean bean = new LJQDBBean();
        bean.timestamp = System.currentTimeMillis();
        bean.type = type;
        bean.listJson = listJson;
        bean.isUpload = NO_UPLOAD;
        try {
            LJQCommonDataHelper helper = LJQCommonDataHelper.getInstance();
            bean.sid = helper.getSid();
        } catch (Throwable e) {
            LJQTools.w("LJQDBBean newInstance e:" + e.toString());
        }
        return bean;
    }

    /**
     * 复制已有数据；为空时生成新的未上传数据
     */
    public static LJQDBBean newInstance(LJQDBBean dbBean) {
        // Copies only timestamp, type, listJson, isUpload and sid. The copy keeps id 0, recordTag
        // null, s3filepath at its default and url null.
        LJQDBBean bean = new LJQDBBean();
        if (null != dbBean) {
            bean.timestamp = dbBean.timestamp;
            bean.type = dbBean.type;
            bean.listJson = dbBean.listJson;
            bean.isUpload = dbBean.isUpload;
            bean.sid = dbBean.sid;
        } else {
            // A null input gives a blank record stamped now, with type and listJson null.
            bean.timestamp = System.currentTimeMillis();
            bean.isUpload = NO_UPLOAD;
        }
        return bean;
    }

    @Override
    public String toString() {
        // Includes the transient url, so the log line shows runtime state that is not parcelled.
        final StringBuilder sb = new StringBuilder("LJQDBBean{");
        sb.append("id=").append(id);
        sb.append(", type='").append(type).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", recordTag='").append(recordTag).append('\'');
        sb.append(", isUpload=").append(isUpload);
        sb.append(", sid='").append(sid).append('\'');
        sb.append(", listJson='").append(listJson).append('\'');
        sb.append(", s3filepath='").append(s3filepath).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
