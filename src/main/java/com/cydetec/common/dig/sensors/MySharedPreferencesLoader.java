package com.cydetec.common.dig.sensors;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Opens preference files off the caller's thread; the future gives the preferences once loaded.
 */
class MySharedPreferencesLoader {

    interface OnPrefsLoadedListener {
        void onPrefsLoaded(SharedPreferences prefs);
    }

    private final ExecutorService mLoader = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPreferences(final Context context, final String name,
                                              final OnPrefsLoadedListener listener) {
        return mLoader.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                if (listener != null) {
                    listener.onPrefsLoaded(prefs);
                }
                return prefs;
            }
        });
    }
}
