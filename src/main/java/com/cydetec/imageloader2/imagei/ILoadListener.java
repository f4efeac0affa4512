package com.cydetec.imageloader2.imagei;

import android.graphics.drawable.Drawable;

/**
 * 图片加载结果监听（仅 url 加载回调）。返回 true 表示已处理，Glide 不再回调 target。
 */
public interface ILoadListener {

    boolean onException(Exception e, String url);

    boolean onResourceReady(Drawable oldDrawable, String url);
}
