/*
 * Wraps LJImageLoader for asynchronous bitmap loading and combines it with BitmapUtil to download
 * an image and save it as a file. The result is reported through OnSaveListener as a file path or
 * a failure. A URL save loads the bitmap, then its success callback passes the bitmap to
 * saveImgToFileFromBitmap, which calls BitmapUtil.saveBitmapToFile with the given directory. An
 * empty directory string makes BitmapUtil use its default directory, and a null listener is
 * tolerated throughout.
 */
package com.cydetec.alliance.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;

public class ImageUtil {

    private ImageUtil() {
        throw new IllegalStateException("no instance");
    }

    /**
     * 异步获取bitMap
     */
    public static void loadWithBitmapListenerEx(Context context,
                                                String imageUrl,
                                                SingleConfig.BitmapListenerEx listenerEx) {
        // A null context returns without loading and without calling the listener. As a result, a
        // URL save with a null context never reports success or failure.
        if (null == context) {
            return;
        }
        LJImageLoader.with(context).url(imageUrl).asBitmap(listenerEx);
    }

    public static void loadWithBitmapListener(Context context,
                                              String imageUrl,
                                              SingleConfig.BitmapListener listener) {
        if (null == context) {
            return;
        }
        LJImageLoader.with(context).url(imageUrl).asBitmap(listener);
    }

    public static void saveImgToFileFromUrl(Context context, String imageUrl, OnSaveListener onSaveListener) {
        // The empty directory string makes BitmapUtil use its default public directory.
        saveImgToFileFromUrl("", context, imageUrl, onSaveListener);
    }


    public static void saveImgToFileFromUrl(final String dir, final Context context, String imageUrl, final OnSaveListener onSaveListener) {
        // An empty or null URL fails at once, without starting a load.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadWithBitmapListener(context, imageUrl, new SingleConfig.BitmapListener() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The save runs in whatever callback context the loader uses and goes through
                    // BitmapUtil's permission check.
                    saveImgToFileFromBitmap(dir, context, bitmap, onSaveListener);
                }

                @Override
                public void onFail() {
                    if (null != onSaveListener) {
                        onSaveListener.onFail();
                    }
                }
            });
        } else {
            if (null != onSaveListener) {
                onSaveListener.onFail();
            }
        }
    }

    public static void saveImgToFileFromBitmap(Context context, Bitmap bitmap, OnSaveListener onSaveListener) {
        saveImgToFileFromBitmap("", context, bitmap, onSaveListener);
    }

    /**
     * 获取到保存bitmap文件的 文件路径
     */
    public static void saveImgToFileFromBitmap(String dir, Context context, Bitmap bitmap, OnSaveListener onSaveListener) {
        // A null bitmap reports failure rather than reaching BitmapUtil.
        if (null == bitmap) {
            if (null != onSaveListener) {
                onSaveListener.onFail();
            }
            return;
        }
        String filePath = BitmapUtil.saveBitmapToFile(dir, context, bitmap);
        // BitmapUtil returns null when the storage permission is missing or the write fails, and
        // both cases go to onFail.
        if (!TextUtils.isEmpty(filePath)) {
            if (null != onSaveListener) {
                onSaveListener.onSuccess(filePath);
            }
        } else {
            if (null != onSaveListener) {
                onSaveListener.onFail();
            }
        }
    }

    /**
     * onSuccess receives the directory path, a "/" and the generated "pic_<millis>.jpg" name.
     */
    public interface OnSaveListener {
        void onSuccess(String filePath);

        void onFail();
    }
}
