package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of an {@link HttpCall}: exactly one method is called per call.
 */
public interface HttpCallback<T> {

    /**
     * A 2xx response with content.
     */
    void success(Response<T> response, HttpCall<T> call);

    /**
     * A 204 or 205 response.
     */
    void noContent(Response<T> response, HttpCall<T> call);

    /**
     * A 401 response.
     */
    void unauthenticated(Response<T> response, HttpCall<T> call);

    /**
     * Any other 4xx response.
     */
    void clientError(Response<T> response, HttpCall<T> call);

    /**
     * A 5xx response.
     */
    void serverError(Response<T> response, HttpCall<T> call);

    /**
     * The request failed on the network (or was canceled).
     */
    void networkError(IOException e, HttpCall<T> call);

    /**
     * Anything else: a response of another code, or a failure while reading or converting.
     */
    void unexpectedError(Throwable t, HttpCall<T> call);
}
