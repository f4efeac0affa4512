package com.cydetec.ljlog.file.name;

import java.io.File;

/**
 * Names the active log file when it is started, and again when it is finished.
 */
public interface FileNameGenerator {

    String generateFileName(int logLevel, long timestamp);

    String finalFileName(File oldFile);
}
