/*
 * Captures the state of the message queue at the moment of an ANR: how many messages were pending,
 * how long the first one had been blocked, whether that first message was asynchronous, whether
 * more were pending, and the obj properties of the queued messages. It is a plain setter-filled
 * holder that is carried inside LJCrashDetailBean through Parcel, with the booleans stored as
 * single bytes.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PendingMessage implements Parcelable{

    /**
     * ANR发生时，消息队列的message的obj属性
     */
    private ArrayList<String> mPendingMessageProperties;

    public ArrayList<String> getmPendingMessageProperties() {
        return mPendingMessageProperties;
    }

    public void setmPendingMessageProperties(ArrayList<String> mPendingMessageProperties) {
        this.mPendingMessageProperties = mPendingMessageProperties;
    }

    public int getmPendingMessageCount() {
        return mPendingMessageCount;
    }

    public void setmPendingMessageCount(int mPendingMessageCount) {
        this.mPendingMessageCount = mPendingMessageCount;
    }

    public long getmPendingMessageTimeout() {
        return mPendingMessageTimeout;
    }

    public void setmPendingMessageTimeout(long mPendingMessageTimeout) {
        this.mPendingMessageTimeout = mPendingMessageTimeout;
    }

    /**
     * ANR发生时，消息队列的消息数量
     */
    private int mPendingMessageCount;

    /**
     * ANR发生时，消息队列里第一条消息阻塞的时长
     */
    private long mPendingMessageTimeout;

    public boolean isHasMorePendingMessage() {
        return hasMorePendingMessage;
    }

    public void setHasMorePendingMessage(boolean hasMorePendingMessage) {
        this.hasMorePendingMessage = hasMorePendingMessage;
    }

    /**
     * ANR发生时，是否有更多的消息积压
     */
    private boolean hasMorePendingMessage;

    @Override
    public String toString() {
        return "PendingMessage{" +
                "mPendingMessageProperties=" + mPendingMessageProperties +
                ", mPendingMessageCount=" + mPendingMessageCount +
                ", mPendingMessageTimeout=" + mPendingMessageTimeout +
                ", hasMorePendingMessage=" + hasMorePendingMessage +
                '}';
    }

    /**
     * 阻塞的第一条Message是否是异步Message
     */
    private boolean isFirstPendingMessageAsync;

    public boolean isFirstPendingMessageAsync() {
        return isFirstPendingMessageAsync;
    }

    public void setFirstPendingMessageAsync(boolean firstPendingMessageAsync) {
        isFirstPendingMessageAsync = firstPendingMessageAsync;
    }


    /**
     * The read order must match writeToParcel: int, long, byte, byte, then the string list. Any
     * non-zero byte reads back as true.
     */
    public PendingMessage(Parcel in) {
        mPendingMessageCount = in.readInt();
        mPendingMessageTimeout = in.readLong();
        isFirstPendingMessageAsync = in.readByte() != 0;
        hasMorePendingMessage = in.readByte() != 0;
        mPendingMessageProperties = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPendingMessageCount);
        dest.writeLong(mPendingMessageTimeout);
        // Booleans are encoded as byte 1 or 0. For example, an async first message writes 1, and
        // the constructor turns 1 back into true.
        dest.writeByte((byte) (isFirstPendingMessageAsync ? 1 : 0));
        dest.writeByte((byte) (hasMorePendingMessage ? 1 : 0));
        dest.writeStringList(mPendingMessageProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used when LJCrashDetailBean calls readParcelable. That call resolves this class by the name
     * writeParcelable stored and then calls createFromParcel.
     */
    public static final Creator<PendingMessage> CREATOR = new Creator<PendingMessage>() {
        @Override
        public PendingMessage createFromParcel(Parcel in) {
            return new PendingMessage(in);
        }

        @Override
        public PendingMessage[] newArray(int size) {
            return new PendingMessage[size];
        }
    };

    /**
     * Leaves the list null, the count and timeout at 0 and both flags false until the setters are
     * called.
     */
    public PendingMessage() {

    }
}
