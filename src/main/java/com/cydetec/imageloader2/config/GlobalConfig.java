package com.cydetec.imageloader2.config;

import android.content.Context;

/**
 * 图片库的全局配置：LJImageLoader.init 设置的 Application context
 */
public class GlobalConfig {
    public static Context context;
}
