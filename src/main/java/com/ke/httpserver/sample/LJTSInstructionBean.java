/*
 * Holds the sampling instruction: a monitor flag, a URL list, and how that list is applied, with
 * TYPE_WHITE and TYPE_BLACK as the two list-type values the class defines. It is parcelled as a
 * flag byte, a string array and a string, and is printed inside LJSampleNetStatsBean.toString.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 网络采样的执行指令数据结构
 * {"monitor": 1// 是否上报采集到的数据,"url_list": [],// url list 均由 gateway 下发"url_list_type": "white" / "black" // 对给定 url list 的处理方式}
 */
public class LJTSInstructionBean implements Parcelable{
    public static final String TYPE_WHITE = "white";
    public static final String TYPE_BLACK = "black";

    public boolean monitor;
    public String[] urlList;
    public String urlListType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.monitor ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.urlList);
        dest.writeString(this.urlListType);
    }

    public LJTSInstructionBean() {
    }

    protected LJTSInstructionBean(Parcel in) {
        this.monitor = in.readByte() != 0;
        // createStringArray pairs with writeStringArray, which writes a length prefix, so a null
        // urlList comes back as null and an empty one as an empty array.
        this.urlList = in.createStringArray();
        this.urlListType = in.readString();
    }

    public static final Creator<LJTSInstructionBean> CREATOR = new Creator<LJTSInstructionBean>() {
        @Override
        public LJTSInstructionBean createFromParcel(Parcel source) {
            return new LJTSInstructionBean(source);
        }

        @Override
        public LJTSInstructionBean[] newArray(int size) {
            return new LJTSInstructionBean[size];
        }
    };

    @Override
    public String toString() {
        // Arrays.toString renders the list as "[a, b]", or as "null" when the array is null.
        return "LJTSInstructionBean{" +
                "monitor=" + monitor +
                ", urlList=" + Arrays.toString(urlList) +
                ", urlListType='" + urlListType + '\'' +
                '}';
    }
}
