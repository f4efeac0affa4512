package com.cydetec.ljlog.file.delete;

/**
 * Decides which finished log files are deleted.
 */
public interface DeleteStrategy {

    /**
     * True when a log started at createTime is past its keeping time at saveTime (both ms).
     */
    boolean hasOverDue(long saveTime, long createTime);

    /**
     * True when the finished logs, totalSize bytes together, take too much room; the oldest go
     * first.
     */
    boolean isOverSize(long totalSize);
}
