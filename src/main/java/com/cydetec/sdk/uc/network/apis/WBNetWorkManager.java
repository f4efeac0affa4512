/*
 * Singleton manager for the Weibo API that caches service proxies the same way LoginNetWrokManager
 * does. It returns the same base URL for every environment, so the configured server environment
 * has no effect here. It adds no extra interceptors.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;

import io.reactivex.functions.Function;

import java.util.HashMap;

public class WBNetWorkManager extends BaseNetWorkManager {
    private static volatile WBNetWorkManager sInstance;
    private HashMap<String, Object> mServiceMap;

    private WBNetWorkManager() {
        mServiceMap = new HashMap<>();
    }

    public static WBNetWorkManager getInstance() {
        if (null == sInstance) {
            synchronized (WBNetWorkManager.class) {
                if (null == sInstance) {
                    sInstance = new WBNetWorkManager();
                }
            }
        }
        return sInstance;
    }

    public <T> T getService(Class<T> tClass) {
        T t = (T) mServiceMap.get(tClass.getName());
        if (null != t) {
            return t;
        }
        t = getRetrofit(tClass).create(tClass);
        mServiceMap.put(tClass.getName(), t);
        return t;
    }

    @Override
    protected <T> Function<T, T> getErrorHandler() {

        // Returning null makes applySchedulers skip the error-mapping step, so responses reach the
        // observer unchanged.
        return null;
    }

    @Override
    public String getTestUrl() {

        return WbUri.url_user_info;
    }

    @Override
    public String getOnLineUrl() {

        return WbUri.url_user_info;
    }

    @Override
    public String getPreViewUrl() {

        return WbUri.url_user_info;
    }
}
