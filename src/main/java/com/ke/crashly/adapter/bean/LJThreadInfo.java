/*
 * Holds one thread's name and stack lines and copies them through a Parcel; LJCrashReportNetBean
 * keeps a list of these in allThreadStacktrace.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LJThreadInfo implements Parcelable {
    private String threadName;
    private ArrayList<String> threadStack;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public ArrayList<String> getThreadStack() {
        return threadStack;
    }

    public void setThreadStack(ArrayList<String> threadStack) {
        this.threadStack = threadStack;
    }

    public LJThreadInfo() {
        super();
    }

    /**
     * Reads the name and then the string list, the order writeToParcel uses. createStringArrayList
     * returns null if a null list was written.
     */
    public LJThreadInfo(Parcel in) {
        threadName = in.readString();
        threadStack = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threadName);
        dest.writeStringList(threadStack);
    }

    /**
     * Passed by LJCrashReportNetBean to createTypedArrayList, which calls createFromParcel once
     * for each element.
     */
    public static final Creator<LJThreadInfo> CREATOR = new Creator<LJThreadInfo>() {
        @Override
        public LJThreadInfo createFromParcel(Parcel in) {
            return new LJThreadInfo(in);
        }

        @Override
        public LJThreadInfo[] newArray(int size) {
            return new LJThreadInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
