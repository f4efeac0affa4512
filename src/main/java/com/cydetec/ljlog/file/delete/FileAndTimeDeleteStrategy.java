package com.cydetec.ljlog.file.delete;

/**
 * Deletes logs older than maxTime ms, and the oldest ones while all together exceed maxSize bytes.
 */
public class FileAndTimeDeleteStrategy extends TimeDeleteStrategy {

    private final long maxSize;

    public FileAndTimeDeleteStrategy(long maxTime, long maxSize) {
        super(maxTime);
        this.maxSize = maxSize;
    }

    @Override
    public boolean isOverSize(long totalSize) {
        return totalSize > maxSize;
    }
}
