package com.cydetec.sdk.analytics.exception;

/**
 * Thrown when the SDK is called in a way it does not support.
 */
public class AnalyticsMisuseException extends RuntimeException {

    public AnalyticsMisuseException(String message) {
        super(message);
    }
}
