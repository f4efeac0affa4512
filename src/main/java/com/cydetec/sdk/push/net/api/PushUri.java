package com.cydetec.sdk.push.net.api;

import android.text.TextUtils;

/**
 * The push backend's address for each server environment. setUriBase points the SDK at another
 * backend (a local one, a test server) for every environment.
 */
public class PushUri {

    /**
     * 线上服务器
     */
    public static final int SERVER_ENV_ONLINE = 1;

    /**
     * 测试服务器
     */
    public static final int SERVER_ENV_TEST = 2;

    public static final String URI_BASE_ONLINE = "https://push.example/";
    public static final String URI_BASE_TEST = "https://push-test.example/";

    private static volatile String sUriBase;

    /**
     * Set before PushManager.init; null or empty goes back to the environment's address.
     */
    public static void setUriBase(String uriBase) {
        sUriBase = uriBase;
    }

    public static String getUriBase(int serverEnv) {
        if (!TextUtils.isEmpty(sUriBase)) {
            return sUriBase;
        }
        return isDebug(serverEnv) ? URI_BASE_TEST : URI_BASE_ONLINE;
    }

    public static boolean isDebug(int serverEnv) {
        return serverEnv == SERVER_ENV_TEST;
    }
}
