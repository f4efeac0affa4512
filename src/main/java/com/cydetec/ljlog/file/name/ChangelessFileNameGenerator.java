/*
 * Names new log files with the decimal timestamp it is given, ignoring the level, and marks
 * finished files with a current-time suffix.
 */
package com.cydetec.ljlog.file.name;

import java.io.File;

/**
 * 以时间戳作为日志文件名
 */
public class ChangelessFileNameGenerator implements FileNameGenerator {

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return String.valueOf(timestamp);
    }

    @Override
    public String finalFileName(File oldFile) {
        // A finished file named 123, renamed when the clock reads 456, becomes 123_456; the extra
        // length keeps it out of the 13-character filter in MMAPPrinter.getLastFileName.
        return  oldFile.getName() + "_"+System.currentTimeMillis();
    }
}
