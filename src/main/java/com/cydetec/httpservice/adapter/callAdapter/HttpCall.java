package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Response;

/**
 * A service call whose asynchronous outcome is sorted by kind into an {@link HttpCallback}.
 */
public interface HttpCall<T> extends Cloneable {

    Response<T> execute() throws IOException;

    void enqueue(HttpCallback<T> callback);

    void cancel();

    boolean isCanceled();

    HttpCall<T> clone();

    Request request();
}
