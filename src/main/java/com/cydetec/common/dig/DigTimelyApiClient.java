/*
 * Sends one stored batch at a time straight to the server: storeData keeps the latest DataWrapper
 * and sendData posts it on the dig thread pool, then reports the outcome through the wrapper's
 * callback on the Android main thread. Calls must follow storeData then sendData, and sending is
 * skipped with a log line until the inherited init flag is set.
 */
package com.cydetec.common.dig;

import android.util.Log;

import com.cydetec.ljlog.protocol.KeLog;

import java.util.List;

import okhttp3.Interceptor;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DigTimelyApiClient extends DigApiClient {

    private String TAG = "DigTimelyApiClient";
    private DataWrapper mDataWrapper;

    public DigTimelyApiClient(final List<Interceptor> interceptors, final DigConfig digConfig) {
        super(interceptors, digConfig);
        KeLog.release(1, 3, "lib_dig", "DigTimelyApiClient Instantiation success");
    }

    @Override
    void storeData(DataWrapper dataWrapper) {
        // Keeps only one wrapper; a second store before sendData replaces the first, and the field
        // is not cleared after sending.
        mDataWrapper = dataWrapper;
    }

    @Override
    void sendData() {
        if (!init) {
            Log.e(TAG, "DigTimelyApiClient has not been initialized");
            return;
        }

        Observable.just(mDataWrapper)
                .filter(new Func1<DataWrapper, Boolean>() {
                    @Override
                    public Boolean call(DataWrapper mDataWrapper) {
                        // A wrapper missing either data part is dropped, leaving the stream empty;
                        // toSingle then signals a NoSuchElementException, which onError ignores
                        // because it is not a DataErrorWrapper.
                        return mDataWrapper != null &&
                                mDataWrapper.mPublicData != null &&
                                mDataWrapper.mPrivateData != null;
                    }
                })
                .concatMap(new Func1<DataWrapper, Observable<DataWrapper>>() {
                    @Override
                    public Observable<DataWrapper> call(DataWrapper dataWrapper) {
                        // rx 异常处理
                        try {
                            // Blocks the scheduler's thread until the upload stream completes and
                            // keeps its last value; a failure, or a stream with no value, is
                            // wrapped with the wrapper attached so onError can find its callback.
                            mUploadApi.postUploadEvent(dataWrapper.mPublicData, dataWrapper.mPrivateData).toBlocking().last();
                        } catch (Throwable e) {
                            return Observable.error(new DataErrorWrapper(dataWrapper).initCause(e));
                        }
                        return Observable.just(dataWrapper);
                    }
                })
                .subscribeOn(DigThreadPool.INT().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<DataWrapper>() {

                    @Override
                    public void onSuccess(DataWrapper mDataWrapper) {
                        if (mDataWrapper.mCallBack != null) {
                            mDataWrapper.mCallBack.success();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof DataErrorWrapper) {
                            DataWrapper errorDataWrapper = ((DataErrorWrapper) e).mDataWrapper;
                            if (errorDataWrapper.mCallBack != null) {
                                // The callback receives the DataErrorWrapper itself; the original
                                // failure is its cause.
                                errorDataWrapper.mCallBack.error(e);
                            }
                        }
                    }
                });

    }


    private static class DataErrorWrapper extends Throwable {

        private DataWrapper mDataWrapper;

        protected DataErrorWrapper(DataWrapper mDataWrapper) {
            this.mDataWrapper = mDataWrapper;
        }
    }

}
