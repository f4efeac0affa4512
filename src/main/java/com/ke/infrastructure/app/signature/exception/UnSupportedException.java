package com.ke.infrastructure.app.signature.exception;

/**
 * 不支持: the signer can't be created or can't sign on this device.
 */
public class UnSupportedException extends ApiSignatureException {

    public static final String CODE = "UnSupported";

    public UnSupportedException(String message) {
        super(CODE, message, null);
    }

    public UnSupportedException(String message, Throwable cause) {
        super(CODE, message, cause);
    }
}
