/*
 * Holds an application Context and an environment type as process-wide static state, written by
 * init and read through the getters. getResources dereferences the stored Context, so it throws
 * NullPointerException if called before init.
 */
package com.prirevio.m_servicer.utils;

import android.content.Context;
import android.content.res.Resources;

public class LibConfig {
    private static Context sContext;
    private static int sEnvType;

    /**
     * 初始化
     *
     * @param context 应用context
     * @param envType 环境类型
     */
    public static void init(Context context, int envType) {
        sContext = context;
        sEnvType = envType;
    }

    /**
     * 获取应用context
     *
     * @return Application context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取环境类型
     *
     * @return 环境类型
     */
    public static int getEnvType() {
        return sEnvType;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }
}
