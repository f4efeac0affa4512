package com.cydetec.sdk.push.bean;

/**
 * A push backend response that carries a data object.
 */
public class BaseResponse<T> extends BaseResponseInfo {
    public T data;
}
