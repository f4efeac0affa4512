package com.ke.infrastructure.app.signature.exception;

/**
 * 参数异常: a missing or invalid value in the request, the algorithm name or the credential.
 */
public class InvalidParameterException extends ApiSignatureException {

    public static final String CODE = "InvalidParameter";

    public InvalidParameterException(String message) {
        super(CODE, message, null);
    }
}
