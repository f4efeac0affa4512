/*
 * RxJava error-resume function that turns any failure into an Observable that immediately errors
 * with the ResponseException that NetWorkExceptionHandler builds.
 */
package com.cydetec.sdk.uc.network.errorhandler;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 统一的错误和异常处理类
 *
 * @param <T>
 */
public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(NetWorkExceptionHandler.handleException(throwable));
    }
}
