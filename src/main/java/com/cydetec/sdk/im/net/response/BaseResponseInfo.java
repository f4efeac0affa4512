package com.cydetec.sdk.im.net.response;

/**
 * The envelope of every IM server answer: errno 0 is success, error the message of a failure.
 */
public class BaseResponseInfo {
    public int errno;
    public String error;
}
