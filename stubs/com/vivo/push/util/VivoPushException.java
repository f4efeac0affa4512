package com.vivo.push.util;

/**
 * Stand-in for the vivo push SDK (not served): the error its setup reports.
 */
public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
