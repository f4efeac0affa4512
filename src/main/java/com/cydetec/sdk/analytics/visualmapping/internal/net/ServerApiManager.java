package com.cydetec.sdk.analytics.visualmapping.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.analytics.visualmapping.VisualMappingSdk;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend API once, at the URL the app's dependency gives; replies are delivered on the
 * main thread.
 */
public class ServerApiManager {

    private static class InstanceHolder {
        static final ServerApiManager sInstance = new ServerApiManager();
    }

    public static ServerApiManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private BigDataApi mBigDataApi;

    private ServerApiManager() {
    }

    public synchronized BigDataApi getBigDataApi() {
        if (mBigDataApi == null) {
            mBigDataApi = new Retrofit.Builder()
                    .baseUrl(VisualMappingSdk.getDependency().getServerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    // The screens handle the replies on the main thread.
                    .callbackExecutor(new Executor() {
                        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mMainHandler.post(command);
                        }
                    })
                    .build()
                    .create(BigDataApi.class);
        }
        return mBigDataApi;
    }
}
