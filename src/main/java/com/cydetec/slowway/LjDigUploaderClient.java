package com.cydetec.slowway;

import android.content.Context;

import com.cydetec.slowway.cache.LjDigCacheCallBack;
import com.cydetec.slowway.cache.LjDigCacheManager;
import com.cydetec.slowway.data.LjDigRequestBean;
import com.cydetec.slowway.http.LjDigApiService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends event data (a JSON array of events) to the config's server URL: one request per batch,
 * the events in the request bean's list, each with the config's public params added.
 */
public class LjDigUploaderClient {

    private static final String TAG = "LjDigUploaderClient";

    private final LjDigConfigWithPublicParams mConfig;
    private final LjDigApiService mApiService;
    private final LjDigCacheManager mCacheManager;

    public LjDigUploaderClient(Context context, LjDigConfigWithPublicParams config) {
        mConfig = config;
        LjDigLog.setPrintLog(config.isPrintLog());
        mApiService = new LjDigApiService(null);
        mCacheManager = new LjDigCacheManager(config.getCacheMaxCount(), config.getCacheExpireTime(), new LjDigCacheCallBack() {
            @Override
            public void onReadyProcessCache(List<JsonElement> cache) {
                // copied here, since the cache empties the list after this call
                JsonArray events = new JsonArray();
                for (JsonElement event : cache) {
                    events.add(event);
                }
                upload(events);
            }
        });
    }

    /**
     * Sends the events at once.
     */
    public void uploadData(String msg) {
        JsonArray events;
        try {
            events = JsonParser.parseString(msg).getAsJsonArray();
        } catch (RuntimeException e) {
            LjDigLog.w(TAG, "uploadData e:" + e);
            return;
        }
        upload(events);
    }

    /**
     * Caches the events; they go out when the cache holds the config's max count or its expire
     * time has passed.
     */
    public void cacheThenUploadData(String msg) {
        mCacheManager.cacheData(msg);
    }

    private void upload(JsonArray events) {
        if (events.size() == 0) {
            return;
        }
        Map<String, String> publicParams = mConfig.customPublicParams();
        if (publicParams != null) {
            for (JsonElement event : events) {
                if (event.isJsonObject()) {
                    for (Map.Entry<String, String> param : publicParams.entrySet()) {
                        event.getAsJsonObject().addProperty(param.getKey(), param.getValue());
                    }
                }
            }
        }
        LjDigRequestBean request = new LjDigRequestBean();
        request.cydetec_base_framework = mConfig.getDataUnifiedMark();
        request.platform = LjDigRequestBean.PLATFORM_VALUE;
        request.sdkVer = mConfig.getSdkVersion();
        request.list = events;
        Observable<String> post = mApiService.postUploadEvent(mConfig.getServerUrl(), request);
        if (post == null) {
            return;
        }
        post.subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String response) {
                LjDigLog.d(TAG, "uploaded " + events.size() + " events");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LjDigLog.w(TAG, "upload e:" + throwable);
            }
        });
    }
}
