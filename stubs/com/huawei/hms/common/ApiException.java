package com.huawei.hms.common;

/**
 * Stand-in for the HMS SDK (not served): the error an HMS call reports.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
