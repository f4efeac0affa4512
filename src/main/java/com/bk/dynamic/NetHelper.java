package com.bk.dynamic;

import com.bk.dynamic.core.IHeaderCollect;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests to the dynamic-UI server with the SDK's and the app's headers; answers are parsed by JsonUtil.
 */
class NetHelper {
    private static final String TAG = "NetHelper";
    private static final NetHelper sInstance = new NetHelper();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<String, String> mHeaders = new ConcurrentHashMap<>();
    private volatile IHeaderCollect mHeadCollect;

    static NetHelper getInstance() {
        return sInstance;
    }

    void putHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    void setHeadCollect(IHeaderCollect collect) {
        mHeadCollect = collect;
    }

    /**
     * Null when the request fails or the answer is not 2xx.
     */
    <T> T get(String url, Class<T> clazz) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        IHeaderCollect collect = mHeadCollect;
        Map<String, String> appHeaders = collect == null ? null : collect.getHeaders();
        if (appHeaders != null) {
            for (Map.Entry<String, String> header : appHeaders.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        try (Response response = mClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LL.d(TAG, "request failed: ", response.code(), " ", url);
                return null;
            }
            return JsonUtil.parse(response.body().string(), clazz);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
            return null;
        }
    }
}
