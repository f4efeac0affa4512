/*
 * Holds a process id, a process name, a time and a map from thread name to a string array.
 * toString turns it into a readable dump, and the class also moves it across a Parcel. The map is
 * written as a count followed by key/array pairs, and the Parcel constructor reads that same count
 * to know how many pairs follow.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJCANRTraceFileBean implements Parcelable {
    public long pid;
    public String processName;
    public long time;
    /**
     * Each value is read by position: indexes 0 and 1 go into the body of the dump, and index 2 is
     * printed after "tid=".
     */
    public Map<String, String[]> threadStacks;

    @Override
    public String toString() {
        return "LJCANRTraceFileBean{" +
                "pid=" + pid +
                ", processName='" + processName + '\'' +
                ", time=" + time +
                ", threadStacks=" + threadStacksToString() +
                '}';
    }

    /**
     * Builds one block per entry whose array has at least three items; shorter or null arrays are
     * skipped. For key "main" and value {"a","b","7"} the block is "main" tid=7 :, then a line a,
     * then a line b, then a blank line. Returns an empty string for a null or empty map.
     */
    private String threadStacksToString() {
        if (threadStacks != null && !threadStacks.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String[]> entry : threadStacks.entrySet()) {
                if (entry.getValue() != null && entry.getValue().length >= 3) {
                    String tTid = entry.getValue()[0];
                    String tmStack = entry.getValue()[1];
                    String tid = entry.getValue()[2];
                    builder.append("\"")
                            .append(entry.getKey())
                            .append("\"")
                            .append(" ")
                            .append("tid").append("=")
                            .append(tid)
                            .append(" ").append(":\n")
                            .append(tTid)
                            .append("\n")
                            .append(tmStack)
                            .append("\n\n");
                }
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pid);
        dest.writeString(this.processName);
        dest.writeLong(this.time);
        // Null and empty maps both go out as a count of 0, so an empty map reads back as null, not
        // as an empty map.
        if (threadStacks == null || threadStacks.isEmpty()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(threadStacks.size());
            for (Map.Entry<String, String[]> item : threadStacks.entrySet()) {
                dest.writeString(item.getKey());
                dest.writeStringArray(item.getValue());
            }
        }
    }

    public LJCANRTraceFileBean() {
    }

    protected LJCANRTraceFileBean(Parcel in) {
        this.pid = in.readLong();
        this.processName = in.readString();
        this.time = in.readLong();
        int threadStacksSize = in.readInt();
        // With a count of 0 nothing more is read, which matches the writer, since it writes no
        // pairs in that case.
        if (threadStacksSize > 0) {
            this.threadStacks = new HashMap<String, String[]>(threadStacksSize);
            for (int i = 0; i < threadStacksSize; i++) {
                String key = in.readString();
                String[] data = in.createStringArray();
                this.threadStacks.put(key, data);
            }
        }
    }

    public static final Creator<LJCANRTraceFileBean> CREATOR = new Creator<LJCANRTraceFileBean>() {
        @Override
        public LJCANRTraceFileBean createFromParcel(Parcel source) {
            return new LJCANRTraceFileBean(source);
        }

        @Override
        public LJCANRTraceFileBean[] newArray(int size) {
            return new LJCANRTraceFileBean[size];
        }
    };
}
