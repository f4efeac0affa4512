package com.bk.net.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.utils.ContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

/**
 * The last successful answer of a request, as JSON text under the request's key, kept in the app's
 * preferences ("bk_net_cache"). Reads and writes run off the main thread; a read's answer comes
 * back on the main thread ("" when nothing is kept).
 */
public final class BKNetCache {
    private static final String PREFERENCES = "bk_net_cache";
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static void findNetCacheAsJson(Context context, String key, Function1<String, ?> callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            String json = preferences(app).getString(key, "");
            main.post(() -> callback.invoke(json));
        });
    }

    public static void addNetCache(String key, String json) {
        Context app = ContextHolder.appContext();
        IO.execute(() -> preferences(app).edit().putString(key, json).apply());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
