package com.cydetec.ljlog.file.flattener;

/**
 * Turns one log record into the text written to the log file.
 */
public interface LogFlattener {

    CharSequence flatten(String content);
}
