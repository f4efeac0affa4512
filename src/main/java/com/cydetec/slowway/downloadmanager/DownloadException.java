/*
 * Download failure carrying a numeric errorCode. Wrapping a Throwable leaves the code at
 * ERROR_CODE_OTHER, while the message constructor sets a specific code.
 */
package com.cydetec.slowway.downloadmanager;

public class DownloadException extends Exception {

    public static final int ERROR_CODE_OTHER = -1;
    public static final int ERROR_CODE_MD5_NOT_MATCH = 1;
    public static final int ERROR_CODE_TASK_CLEARED = 2;

    public int errorCode = ERROR_CODE_OTHER;

    DownloadException(Throwable throwable) {
        super(throwable);
    }

    DownloadException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
