package com.cydetec.sdk.push.itf;

/**
 * Result of an asynchronous push operation.
 */
public interface CallBackListener<T> {
    void onResponse(T t);

    void onError(Exception e);
}
