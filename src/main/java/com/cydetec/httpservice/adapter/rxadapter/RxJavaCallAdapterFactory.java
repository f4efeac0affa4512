package com.cydetec.httpservice.adapter.rxadapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets services return RxJava 1 types (Observable, Single, Completable of a body, a Response or a
 * Result); Retrofit's RxJava adapter does the work. Calls run synchronously on the subscribing
 * thread. A {@link Callback} given to {@link #create(Callback)} sees every HTTP response first.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Told of each HTTP response (any status) before the subscriber gets it.
     */
    public interface Callback {
        void onResponse(Response response);
    }

    private final retrofit2.adapter.rxjava.RxJavaCallAdapterFactory mDelegate =
            retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();
    private final Callback mCallback;

    private RxJavaCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory create(Callback callback) {
        return new RxJavaCallAdapterFactory(callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<Object, Object> adapter =
                (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
        if (adapter == null || mCallback == null) {
            return adapter;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return adapter.adapt(new CallbackCall<>(call, mCallback));
            }
        };
    }

    /**
     * A call that tells the callback of its response; the RxJava adapter executes clones of it.
     */
    private static final class CallbackCall<T> implements Call<T> {
        private final Call<T> mCall;
        private final Callback mCallback;

        CallbackCall(Call<T> call, Callback callback) {
            mCall = call;
            mCallback = callback;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = mCall.execute();
            mCallback.onResponse(response);
            return response;
        }

        @Override
        public void enqueue(final retrofit2.Callback<T> callback) {
            mCall.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    mCallback.onResponse(response);
                    callback.onResponse(CallbackCall.this, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(CallbackCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return mCall.isExecuted();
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
        public Call<T> clone() {
            return new CallbackCall<>(mCall.clone(), mCallback);
        }

        @Override
        public Request request() {
            return mCall.request();
        }

        @Override
        public Timeout timeout() {
            return mCall.timeout();
        }
    }
}
