package com.cydetec.sdk.im.net.response;

import java.io.Serializable;

/**
 * The envelope of every IM server answer: errno 0 is success, error the message of a failure.
 */
public class BaseResponseInfo implements Serializable {
    public int errno;
    public String error;
}
