/*
 * Gathers one crash or ANR report and moves it across a Parcel: device and app identity, process
 * and thread ids, times, the crash stack, a map of app stats, thread stacks and lists of messages.
 * The Parcel constructor reads every field in the exact order writeToParcel writes them, including
 * the typed lists built through the CREATOR of LJThreadInfo, EvilMessageEntry and OriginalMessage.
 * getRecordTag joins the identifying fields into one string.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LJCrashReportNetBean implements Parcelable {
    public static final String APP_STATS_KEY_APPLICATION_IN_FOREGROUND = "application_in_foreground";
    public String id;
    public String romId;
    public String model;
    public String processName;
    public int processId;
    public long launchTime;
    public String osVersion;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String cpuABI;
    public long crashTime;
    public String crashCategory;
    public String crashType;
    public String crashThread; // 出问题的线程名
    public long crashThreadId;
    public String crashStack;
    /**
     * Values are written with Parcel.writeValue, so each one must be a type that method can write.
     * The keys and values follow a leading count as alternating pairs.
     */
    public Map<String, Object> application_stats; // 关注的应用指标集合
    public String currentActivity; // 当前的activity name
    /**
     * Starts as "default" for a new instance, but the Parcel constructor replaces it with whatever
     * string was written.
     */
    public String webviewInfo = "default";
    public ArrayList<LJThreadInfo> allThreadStacktrace;
    public String anrDetailMessage;
    public PendingMessage pendingMessage;
    public ArrayList<EvilMessageEntry> evilMessageBeforeANR;
    public ArrayList<OriginalMessage> originalMessageBeforeANR;

    public LJCrashReportNetBean() {
    }

    protected LJCrashReportNetBean(Parcel in) {
        this.id = in.readString();
        this.romId = in.readString();
        this.model = in.readString();
        this.processName = in.readString();
        this.processId = in.readInt();
        this.launchTime = in.readLong();
        this.osVersion = in.readString();
        this.packageName = in.readString();
        this.appVersion = in.readString();
        this.buildVersion = in.readString();
        this.cpuABI = in.readString();
        this.crashTime = in.readLong();
        this.crashCategory = in.readString();
        this.crashType = in.readString();
        this.crashThread = in.readString();
        this.crashThreadId = in.readLong();
        this.crashStack = in.readString();
        int applicationSize = in.readInt();
        // The map is always created here, even for a count of 0, so a report read from a Parcel
        // never has a null application_stats.
        application_stats = new HashMap<>(applicationSize);
        for (int i = 0; i < applicationSize; i++) {
          String key = in.readString();
          // writeValue stores each value's kind along with it, so readValue can rebuild the value
          // using the loader passed here.
          Object value = in.readValue(Object.class.getClassLoader());
          application_stats.put(key,value);
        }
        this.currentActivity = in.readString();
        this.webviewInfo = in.readString();
        // Typed lists carry no class name per item, so the reader must name the CREATOR that
        // matches the writer's element type.
        this.allThreadStacktrace = in.createTypedArrayList(LJThreadInfo.CREATOR);
        this.anrDetailMessage = in.readString();
        this.pendingMessage = in.readParcelable(PendingMessage.class.getClassLoader());
        this.evilMessageBeforeANR = in.createTypedArrayList(EvilMessageEntry.CREATOR);
        this.originalMessageBeforeANR = in.createTypedArrayList(OriginalMessage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.romId);
        dest.writeString(this.model);
        dest.writeString(this.processName);
        dest.writeInt(this.processId);
        dest.writeLong(this.launchTime);
        dest.writeString(this.osVersion);
        dest.writeString(this.packageName);
        dest.writeString(this.appVersion);
        dest.writeString(this.buildVersion);
        dest.writeString(this.cpuABI);
        dest.writeLong(this.crashTime);
        dest.writeString(this.crashCategory);
        dest.writeString(this.crashType);
        dest.writeString(this.crashThread);
        dest.writeLong(this.crashThreadId);
        dest.writeString(this.crashStack);
        // The entry count goes first so the constructor knows how many key/value pairs to read.
        dest.writeInt(this.application_stats.size());
        for (Map.Entry<String, Object> entry : this.application_stats.entrySet()) {
          dest.writeString(entry.getKey());
          dest.writeValue(entry.getValue());
        }
        dest.writeString(this.currentActivity);
        dest.writeString(this.webviewInfo);
        dest.writeTypedList(this.allThreadStacktrace);
        dest.writeString(this.anrDetailMessage);
        dest.writeParcelable(this.pendingMessage, flags);
        dest.writeTypedList(this.evilMessageBeforeANR);
        dest.writeTypedList(this.originalMessageBeforeANR);
    }

    /**
     * Joins eleven fields with ";" in a fixed order, romId through crashStack; a null field
     * appears as the text "null". id, processId, launchTime, crashTime and the thread fields are
     * left out, so two reports that differ only in those give the same tag. For romId "r",
     * crashStack "s" and all the rest null, the result is
     * r;null;null;null;null;null;null;null;null;null;s.
     */
    public String getRecordTag() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.romId).append(";")
                .append(this.model).append(";")
                .append(this.processName).append(";")
                .append(this.osVersion).append(";")
                .append(this.packageName).append(";")
                .append(this.appVersion).append(";")
                .append(this.buildVersion).append(";")
                .append(this.cpuABI).append(";")
                .append(this.crashCategory).append(";")
                .append(this.crashType).append(";")
                .append(this.crashStack);
        return builder.toString();
    }

    public static final Parcelable.Creator<LJCrashReportNetBean> CREATOR = new Parcelable.Creator<LJCrashReportNetBean>() {
        @Override
        public LJCrashReportNetBean createFromParcel(Parcel source) {
            return new LJCrashReportNetBean(source);
        }

        @Override
        public LJCrashReportNetBean[] newArray(int size) {
            return new LJCrashReportNetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
