package com.cydetec.sdk.im.exception;

/**
 * Wraps a failure of the upload or local database step of a send, so that the send pipeline can
 * tell it from a failure of the send request itself.
 */
public class UploadFileOrDBException extends RuntimeException {

    public final Throwable mRealThrowable;

    public UploadFileOrDBException(Throwable realThrowable) {
        super(realThrowable);
        mRealThrowable = realThrowable;
    }
}
