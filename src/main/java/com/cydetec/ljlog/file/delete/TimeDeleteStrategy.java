package com.cydetec.ljlog.file.delete;

/**
 * Deletes logs older than maxTime ms, whatever their size.
 */
public class TimeDeleteStrategy implements DeleteStrategy {

    private final long maxTime;

    public TimeDeleteStrategy(long maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public boolean hasOverDue(long saveTime, long createTime) {
        return saveTime - createTime > maxTime;
    }

    @Override
    public boolean isOverSize(long totalSize) {
        return false;
    }
}
