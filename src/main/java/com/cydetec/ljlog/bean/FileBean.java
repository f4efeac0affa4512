package com.cydetec.ljlog.bean;

/**
 * One finished log file and the time range it covers (ms).
 */
public class FileBean {
    public long mStartTime;
    public long mEndTime;
    public String mNativePath;

    public FileBean(long startTime, long endTime, String nativePath) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mNativePath = nativePath;
    }
}
