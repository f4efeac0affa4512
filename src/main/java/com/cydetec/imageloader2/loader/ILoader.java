package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.utils.DownLoadImageService;

import java.io.File;

/**
 * 图片加载器（实现：GlideLoader）
 */
public interface ILoader {

    void init(Context context, MemoryCategory memoryCategory);

    File getCacheFile(SingleConfig config);

    void request(SingleConfig config);

    void pause();

    void resume();

    void clearDiskCache();

    void clearMomoryCache(View imageView);

    void clearMomory();

    void trimMemory(int level);

    void clearAllMemoryCaches();

    boolean isCached(String url);

    void saveImageIntoGallery(DownLoadImageService downLoadImageService);
}
