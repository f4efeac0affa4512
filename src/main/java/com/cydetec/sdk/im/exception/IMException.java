package com.cydetec.sdk.im.exception;

/**
 * Error handed to CallBackListener.onError.
 */
public class IMException extends Exception {

    public IMException(String message) {
        super(message);
    }

    public IMException(Throwable cause) {
        super(cause);
    }
}
