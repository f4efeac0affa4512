package com.cydetec.ljlog.file.backup;

import java.io.File;

/**
 * Decides when the active log file is finished and a new one is started.
 */
public interface BackupStrategy {

    boolean shouldBackup(File file);
}
