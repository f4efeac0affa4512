package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.config.SingleConfig;

/**
 * 图片加载入口：LJImageLoader.with(context).url(...).scale(1).into(imageView)，由 GlideLoader 加载
 */
public class LJImageLoader {
    /**
     * 未单独设置占位图 / 错误图时使用的默认图，为 null 时不设置
     */
    public static Drawable mDefaultPlaceHolder;
    public static Drawable mDefaultErrorHolder;

    /**
     * 保存 Application context（暂停、恢复、清缓存时使用）并设置 Glide 的内存级别
     */
    public static void init(Context context) {
        GlobalConfig.context = context.getApplicationContext();
        GlideLoader.getInstance().init(GlobalConfig.context, MemoryCategory.NORMAL);
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }
}
