package com.cydetec.sdk.uc.network.exception;

/**
 * An error of a request itself (as opposed to the server's answer), with its code and message.
 */
public class RequestException extends RuntimeException {
    public int errorCode;
    public String errorMsg;
}
