package com.cydetec.sdk.im.net.response;

/**
 * An IM server answer that carries data.
 */
public class BaseResponse<T> extends BaseResponseInfo {
    public T data;
}
