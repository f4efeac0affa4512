/*
 * Holds the recorded details of one main-thread Message that ran before an ANR: when it started,
 * its index in the queue, its wall and thread run times, two text forms of its obj, a pid and a
 * preformatted time. Callers fill it through plain getters and setters, which do no checking. It
 * moves between processes through Android's Parcel. The Parcel constructor and writeToParcel must
 * handle the fields in the same order: four longs, two strings, an int, then a string.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * anr发生前的原生Message属性
 */
public class OriginalMessage implements Parcelable {


    public String getmMessageProperty() {
        return mMessageProperty;
    }

    public void setmMessageProperty(String mMessageProperty) {
        this.mMessageProperty = mMessageProperty;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmMessageIndex() {
        return mMessageIndex;
    }

    public void setmMessageIndex(long mMessageIndex) {
        this.mMessageIndex = mMessageIndex;
    }

    public long getmConsumeTime() {
        return mConsumeTime;
    }

    public void setmConsumeTime(long mConsumeTime) {
        this.mConsumeTime = mConsumeTime;
    }

    public long getmThreadConsumeTime() {
        return mThreadConsumeTime;
    }

    public void setmThreadConsumeTime(long mThreadConsumeTime) {
        this.mThreadConsumeTime = mThreadConsumeTime;
    }

    public String getmMessagePropertyDetail() {
        return mMessagePropertyDetail;
    }

    public void setmMessagePropertyDetail(String mMessagePropertyDetail) {
        this.mMessagePropertyDetail = mMessagePropertyDetail;
    }

    /**
     * Preformatted time text set by the caller; it is written last in the parcel layout.
     */
    private String formatTime;

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    /**
     * 开始时间
     */
    private long mStartTime;

    /**
     * message在mqueue中的编号
     */
    private long mMessageIndex;

    /**
     * message执行的运行时间
     */
    private long mConsumeTime;

    /**
     * message执行的线程时间
     */
    private long mThreadConsumeTime;

    /**
     * Message.obj的属性, String类型
     */
    private String mMessageProperty;

    /**
     * Message.obj 详细属性
     */
    private String mMessagePropertyDetail;

    /**
     * pid
     */
    private int mPid;


    @Override
    public String toString() {
        // Debug text covering the timing, index and property fields; mPid and formatTime are not
        // included.
        return "OriginalMessage{" +
                ", mStartTime=" + mStartTime +
                ", mConsumeTime=" + mConsumeTime +
                ", mThreadConsumeTime=" + mThreadConsumeTime +
                ", mMessageIndex=" + mMessageIndex +
                ", mMessageProperty='" + mMessageProperty + '\'' +
                ", mMessagePropertyDetail='" + mMessagePropertyDetail + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes. If the order or a type is changed on one
     * side only, every later read shifts and the values are corrupted. A null string that was
     * written comes back as null.
     */
    public OriginalMessage(Parcel in) {
        mStartTime = in.readLong();
        mConsumeTime = in.readLong();
        mThreadConsumeTime = in.readLong();
        mMessageIndex = in.readLong();
        mMessageProperty = in.readString();
        mMessagePropertyDetail = in.readString();
        mPid = in.readInt();
        formatTime = in.readString();
    }

    /**
     * The order must mirror the Parcel constructor. The flags argument is not used because no
     * field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(mStartTime);
        dest.writeLong(mConsumeTime);
        dest.writeLong(mThreadConsumeTime);
        dest.writeLong(mMessageIndex);
        dest.writeString(mMessageProperty);
        dest.writeString(mMessagePropertyDetail);
        dest.writeInt(mPid);
        dest.writeString(formatTime);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Lets Parcel.createTypedArrayList rebuild instances, as LJCrashDetailBean does for
     * originalMessageBeforeANR. newArray only allocates an array of nulls.
     */
    public static final Creator<OriginalMessage> CREATOR = new Creator<OriginalMessage>() {
        @Override
        public OriginalMessage createFromParcel(Parcel in) {
            return new OriginalMessage(in);
        }

        @Override
        public OriginalMessage[] newArray(int size) {
            return new OriginalMessage[size];
        }
    };

    /**
     * Used when building an instance through setters. The longs and the pid start at 0 and the
     * strings at null.
     */
    public OriginalMessage() {
    }

    public int getmPid() {
        return mPid;
    }

    public void setmPid(int mPid) {
        this.mPid = mPid;
    }
}
