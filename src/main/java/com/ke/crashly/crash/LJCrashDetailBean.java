/*
 * Carries one crash or ANR report: the crashing thread, device memory and storage sizes, process
 * and package data, the exception, thread stacks, ANR message-queue snapshots and native crash
 * key-value data. Callers fill the public fields directly. The whole object crosses processes as a
 * Parcel, so the Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them. Nested beans use their own CREATORs, and the map is encoded by hand as a size followed by
 * key and value pairs.
 */
package com.ke.crashly.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.crashly.adapter.bean.EvilMessageEntry;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.adapter.bean.LJThreadInfo;
import com.ke.crashly.adapter.bean.OriginalMessage;
import com.ke.crashly.adapter.bean.PendingMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LJCrashDetailBean implements Parcelable {

    public String threadName;

    public long threadId;

    /**
     * A value of -1 marks a figure that was not collected, which keeps a real 0 distinguishable.
     * The same applies to the other three size fields.
     */
    public long availableRAM = -1;

    public long availableROM = -1;

    public long totalRAM = -1;

    public long totalROM = -1;

    public String romId;

    public long launchTime = -1;

    /**
     * Stays at -1 until a caller assigns an id.
     */
    public long id = -1;

    /**
     * Every new instance gets a fresh random UUID. The Parcel constructor runs this initializer
     * too, but then overwrites it with the written value, so a report keeps the same id across
     * processes.
     */
    public String reportId = UUID.randomUUID().toString();

    public String pkgVerName;

    public String exceptionType;

    public String exceptionMessage;

    public long createTime;

    public String processName;

    public String crashType;

    public String netType;

    public String logcatFilePath;

    public ArrayList<LJThreadInfo> allThreadStacktrace;

    public String anrDetailMessage;

    public PendingMessage pendingMessage;

    public ArrayList<EvilMessageEntry> evilMessageBeforeANR;

    public ArrayList<OriginalMessage> originalMessageBeforeANR;

    public ArrayList<LJExceptionBean> exceptionStackTrace;

    public Map<String, String> nativeCrashInfoMap;

    public LJCrashDetailBean() {

    }

    /**
     * Mirrors writeToParcel field by field. A null list that was written as length -1 comes back
     * as null. pendingMessage needs PendingMessage's class loader so that readParcelable can
     * resolve the class name that writeParcelable stored.
     */
    protected LJCrashDetailBean(Parcel in) {
        threadName = in.readString();
        threadId = in.readLong();
        availableRAM = in.readLong();
        availableROM = in.readLong();
        totalRAM = in.readLong();
        totalROM = in.readLong();
        romId = in.readString();
        launchTime = in.readLong();
        id = in.readLong();
        reportId = in.readString();
        pkgVerName = in.readString();
        exceptionType = in.readString();
        exceptionMessage = in.readString();
        createTime = in.readLong();
        processName = in.readString();
        crashType = in.readString();
        netType = in.readString();
        logcatFilePath = in.readString();
        allThreadStacktrace = in.createTypedArrayList(LJThreadInfo.CREATOR);
        anrDetailMessage = in.readString();
        pendingMessage = in.readParcelable(PendingMessage.class.getClassLoader());
        evilMessageBeforeANR = in.createTypedArrayList(EvilMessageEntry.CREATOR);
        originalMessageBeforeANR = in.createTypedArrayList(OriginalMessage.CREATOR);
        exceptionStackTrace = in.createTypedArrayList(LJExceptionBean.CREATOR);
        // The size is always present because the writer emits 0 for a null map. A null map
        // therefore reads back as an empty HashMap, not as null.
        int readNativeInfoSize = in.readInt();
        nativeCrashInfoMap = new HashMap<>(readNativeInfoSize);
        // Reads readNativeInfoSize pairs as key then value. For example, a map of
        // {"a":"1","b":"2"} is written as 2,"a","1","b","2" and rebuilt into two entries.
        for (int i = 0; i < readNativeInfoSize; i++) {
            String key = in.readString();
            String value = in.readString();
            nativeCrashInfoMap.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threadName);
        dest.writeLong(threadId);
        dest.writeLong(availableRAM);
        dest.writeLong(availableROM);
        dest.writeLong(totalRAM);
        dest.writeLong(totalROM);
        dest.writeString(romId);
        dest.writeLong(launchTime);
        dest.writeLong(id);
        dest.writeString(reportId);
        dest.writeString(pkgVerName);
        dest.writeString(exceptionType);
        dest.writeString(exceptionMessage);
        dest.writeLong(createTime);
        dest.writeString(processName);
        dest.writeString(crashType);
        dest.writeString(netType);
        dest.writeString(logcatFilePath);
        // Each element is written through its own writeToParcel. A null list is written as -1 and
        // reads back as null.
        dest.writeTypedList(allThreadStacktrace);
        dest.writeString(anrDetailMessage);
        // Records the class name and then the content. A null pendingMessage reads back as null.
        dest.writeParcelable(pendingMessage, flags);
        dest.writeTypedList(evilMessageBeforeANR);
        dest.writeTypedList(originalMessageBeforeANR);
        dest.writeTypedList(exceptionStackTrace);
        if (nativeCrashInfoMap != null) {
            dest.writeInt(nativeCrashInfoMap.size());
            // Entries are written in the map's iteration order. The reader puts them into a
            // HashMap, so the order does not matter, and the keys are unique because they come
            // from a Map.
            for (Map.Entry<String, String> entry : nativeCrashInfoMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // the reader always expects a size
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a report through the protected Parcel constructor, for example when one is passed
     * in an Intent or Bundle. newArray only allocates an array of nulls.
     */
    public static final Creator<LJCrashDetailBean> CREATOR = new Creator<LJCrashDetailBean>() {
        @Override
        public LJCrashDetailBean createFromParcel(Parcel in) {
            return new LJCrashDetailBean(in);
        }

        @Override
        public LJCrashDetailBean[] newArray(int size) {
            return new LJCrashDetailBean[size];
        }
    };
}
