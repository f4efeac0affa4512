package com.cydetec.slowway.cache;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Receives a batch of cached events from {@link LjDigCacheManager}; the list is cleared right after
 * the call returns.
 */
public interface LjDigCacheCallBack {

    void onReadyProcessCache(List<JsonElement> cache);
}
