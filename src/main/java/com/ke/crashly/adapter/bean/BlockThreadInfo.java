/*
 * Holds a thread's name, native id and a list of trace lines, and copies them across an Android
 * Parcel so that an EvilMessageEntry can carry it. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BlockThreadInfo implements Parcelable {
    private String threadName;
    private int nativeThreadId;
    private ArrayList<String> threadBlockTrace;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getNativeThreadId() {
        return nativeThreadId;
    }

    public void setNativeThreadId(int nativeThreadId) {
        this.nativeThreadId = nativeThreadId;
    }

    public ArrayList<String> getThreadBlockTrace() {
        return threadBlockTrace;
    }

    public void setThreadBlockTrace(ArrayList<String> threadBlockTrace) {
        this.threadBlockTrace = threadBlockTrace;
    }

    public BlockThreadInfo() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, int, string list);
     * changing one side without the other shifts every later read.
     */
    public BlockThreadInfo(Parcel in) {
        threadName = in.readString();
        nativeThreadId = in.readInt();
        threadBlockTrace = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threadName);
        dest.writeInt(nativeThreadId);
        dest.writeStringList(threadBlockTrace);
    }

    /**
     * Used by the Parcel when EvilMessageEntry reads this object back with readParcelable and this
     * class's loader.
     */
    public static final Creator<BlockThreadInfo> CREATOR = new Creator<BlockThreadInfo>() {
        @Override
        public BlockThreadInfo createFromParcel(Parcel in) {
            return new BlockThreadInfo(in);
        }

        @Override
        public BlockThreadInfo[] newArray(int size) {
            return new BlockThreadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
