package com.ke.infrastructure.app.signature.exception;

/**
 * 签名异常: any failure while building or signing a request, with an error code.
 */
public class ApiSignatureException extends RuntimeException {

    private final String code;

    public ApiSignatureException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
