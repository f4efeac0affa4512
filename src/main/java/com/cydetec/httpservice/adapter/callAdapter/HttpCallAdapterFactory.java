package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets services return {@link HttpCall}. Callbacks run on Retrofit's callback executor when it has
 * one (the main thread on a device), else on the HTTP thread. A {@link Callback} given to
 * {@link #create(Callback)} sees every HTTP response first.
 */
public final class HttpCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Told of each HTTP response (any status) before the call's own callback gets it.
     */
    public interface Callback {
        void onResponse(Response response);
    }

    private final Callback mResponseCallback;

    private HttpCallAdapterFactory(Callback callback) {
        mResponseCallback = callback;
    }

    public static HttpCallAdapterFactory create() {
        return new HttpCallAdapterFactory(null);
    }

    public static HttpCallAdapterFactory create(Callback callback) {
        return new HttpCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != HttpCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("HttpCall must have a generic type (e.g., HttpCall<ResponseBody>)");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new CallAdapter<Object, HttpCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public HttpCall<Object> adapt(Call<Object> call) {
                return new HttpCallImpl<>(call, callbackExecutor, mResponseCallback);
            }
        };
    }

    private static final class HttpCallImpl<T> implements HttpCall<T> {
        private final Call<T> mCall;
        private final Executor mCallbackExecutor;
        private final Callback mResponseCallback;

        HttpCallImpl(Call<T> call, Executor callbackExecutor, Callback responseCallback) {
            mCall = call;
            mCallbackExecutor = callbackExecutor;
            mResponseCallback = responseCallback;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = mCall.execute();
            if (mResponseCallback != null) {
                mResponseCallback.onResponse(response);
            }
            return response;
        }

        @Override
        public void enqueue(final HttpCallback<T> callback) {
            mCall.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (mResponseCallback != null) {
                                mResponseCallback.onResponse(response);
                            }
                            int code = response.code();
                            if (code == 204 || code == 205) {
                                callback.noContent(response, HttpCallImpl.this);
                            } else if (code >= 200 && code < 300) {
                                callback.success(response, HttpCallImpl.this);
                            } else if (code == 401) {
                                callback.unauthenticated(response, HttpCallImpl.this);
                            } else if (code >= 400 && code < 500) {
                                callback.clientError(response, HttpCallImpl.this);
                            } else if (code >= 500 && code < 600) {
                                callback.serverError(response, HttpCallImpl.this);
                            } else {
                                callback.unexpectedError(new RuntimeException("Unexpected response " + response), HttpCallImpl.this);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (t instanceof IOException) {
                                callback.networkError((IOException) t, HttpCallImpl.this);
                            } else {
                                callback.unexpectedError(t, HttpCallImpl.this);
                            }
                        }
                    });
                }
            });
        }

        private void deliver(Runnable runnable) {
            if (mCallbackExecutor != null) {
                mCallbackExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void cancel() {
            mCall.cancel();
        }

        @Override
        public boolean isCanceled() {
            return mCall.isCanceled();
        }

        @Override
        public HttpCall<T> clone() {
            return new HttpCallImpl<>(mCall.clone(), mCallbackExecutor, mResponseCallback);
        }

        @Override
        public Request request() {
            return mCall.request();
        }
    }
}
