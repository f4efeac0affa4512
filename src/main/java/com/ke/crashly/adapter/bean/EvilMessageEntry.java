/*
 * Carries one message record and flattens it into a Parcel: a production time, a main-thread state
 * string, an index, a pid, an optional BlockThreadInfo, trace lines and a preformatted time
 * string. writeToParcel and the Parcel constructor walk the seven fields in the same order.
 * LJCrashReportNetBean packs a list of these with writeTypedList and rebuilds it through CREATOR.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EvilMessageEntry implements Parcelable {
    private long traceProduceTime;
    private String mainThreadState;
    private long messageIndex;
    private int pid;
    private BlockThreadInfo blockThreadInfo;
    private ArrayList<String> evilMessageTrace;
    /**
     * Set on its own, apart from traceProduceTime; nothing here derives one from the other.
     */
    private String formatTime;

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public ArrayList<String> getEvilMessageTrace() {
        return evilMessageTrace;
    }

    public void setEvilMessageTrace(ArrayList<String> evilMessageTrace) {
        this.evilMessageTrace = evilMessageTrace;
    }

    public long getTraceProduceTime() {
        return traceProduceTime;
    }

    public void setTraceProduceTime(long traceProduceTime) {
        this.traceProduceTime = traceProduceTime;
    }

    public String getMainThreadState() {
        return mainThreadState;
    }

    public void setMainThreadState(String mainThreadState) {
        this.mainThreadState = mainThreadState;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public BlockThreadInfo getBlockThreadInfo() {
        return blockThreadInfo;
    }

    public void setBlockThreadInfo(BlockThreadInfo blockThreadInfo) {
        this.blockThreadInfo = blockThreadInfo;
    }

    public EvilMessageEntry() {
        super();
    }

    /**
     * Mirrors writeToParcel. The nested BlockThreadInfo is read with its own class loader so the
     * Parcel can resolve its CREATOR, and it comes back null if null was written.
     */
    public EvilMessageEntry(Parcel in) {
        traceProduceTime = in.readLong();
        mainThreadState = in.readString();
        messageIndex = in.readLong();
        pid = in.readInt();
        blockThreadInfo = in.readParcelable(BlockThreadInfo.class.getClassLoader());
        evilMessageTrace = in.createStringArrayList();
        formatTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(traceProduceTime);
        dest.writeString(mainThreadState);
        dest.writeLong(messageIndex);
        dest.writeInt(pid);
        // writeParcelable stores the class name before the fields, so the reader can tell a null
        // blockThreadInfo from a present one.
        dest.writeParcelable(blockThreadInfo, flags);
        dest.writeStringList(evilMessageTrace);
        // formatTime is last on both sides; a new field must be added at the same position in the
        // constructor as well.
        dest.writeString(formatTime);
    }

    public static final Creator<EvilMessageEntry> CREATOR = new Creator<EvilMessageEntry>() {
        @Override
        public EvilMessageEntry createFromParcel(Parcel in) {
            return new EvilMessageEntry(in);
        }

        @Override
        public EvilMessageEntry[] newArray(int size) {
            return new EvilMessageEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
