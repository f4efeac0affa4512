package com.cydetec.ljlog.util;

import java.io.File;

/**
 * Removes the log files of a log folder.
 */
public class KeLogFileManager {

    private static final KeLogFileManager INSTANCE = new KeLogFileManager();

    public static KeLogFileManager getInstance() {
        return INSTANCE;
    }

    private KeLogFileManager() {
    }

    /**
     * Deletes every log file, active, finished and compressed; the mmap buffer file ("logbuffer")
     * stays, as the printer still writes through it.
     */
    public void clearFile(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !"logbuffer".equals(file.getName())) {
                file.delete();
            }
        }
    }
}
