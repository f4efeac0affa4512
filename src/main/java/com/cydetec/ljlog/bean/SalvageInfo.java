package com.cydetec.ljlog.bean;

/**
 * A log salvage record: which logs (infoType) of which time range the server asks for. Filled by
 * Gson; the field names are those of com.ke.crashly.salvage.bean.SalvageInfo, which converts to
 * and from this bean through JSON.
 */
public class SalvageInfo {
    private String recordId;
    private int infoType;
    private long startTime;
    private long endTime;
    private long expireTime;

    public String getRecordId() {
        return recordId;
    }

    public int getInfoType() {
        return infoType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
