package com.cydetec.ljlog.file.backup;

import java.io.File;

/**
 * Starts a new log file once the active one has reached maxSize bytes.
 */
public class FileSizeBackupStrategy implements BackupStrategy {

    private final long maxSize;

    public FileSizeBackupStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldBackup(File file) {
        return file.length() >= maxSize;
    }
}
