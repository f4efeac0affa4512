/*
 * RxJava observer that forwards each item to a CallBack's onSuccess and each error to onFailure as
 * a ResponseException. A null callback turns every event into a no-op, and completion does
 * nothing.
 */
package com.cydetec.sdk.uc.network.observer;

import com.cydetec.sdk.uc.network.errorhandler.NetWorkExceptionHandler;
import com.cydetec.sdk.uc.network.exception.ResponseException;

import io.reactivex.observers.DisposableObserver;

/**
 * 基础的观察者
 *
 * @param <T>
 */
public class BaseObserver<T> extends DisposableObserver<T> {
    private CallBack<T> callBack;

    public BaseObserver(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onNext(T t) {
        if (callBack != null) {
            callBack.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error that is already a ResponseException, such as one HttpErrorHandler emits, passes
        // through unchanged so it is not wrapped a second time.
        if (e instanceof ResponseException) {
            if (callBack != null) {
                callBack.onFailure((ResponseException) e);
            }
        } else {
            if (callBack != null) {
                callBack.onFailure(NetWorkExceptionHandler.handleException(e));
            }
        }
    }

    @Override
    public void onComplete() {

    }

    public interface CallBack<T> {
        void onSuccess(T t);

        void onFailure(ResponseException e);
    }
}
