package com.cydetec.httpservice.adapter.rxadapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets services return RxJava 1 types (Observable, Single, Completable of a body, a Response or a
 * Result); Retrofit's RxJava adapter does the work. Calls run synchronously on the subscribing
 * thread.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    private final retrofit2.adapter.rxjava.RxJavaCallAdapterFactory mDelegate =
            retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();

    private RxJavaCallAdapterFactory() {
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return mDelegate.get(returnType, annotations, retrofit);
    }
}
