package com.cydetec.sdk.im.callback;

import com.cydetec.sdk.im.exception.IMException;

/**
 * Result of an asynchronous SDK call, delivered on the main thread.
 */
public interface CallBackListener<T> {

    void onResponse(T response);

    void onError(IMException e);
}
