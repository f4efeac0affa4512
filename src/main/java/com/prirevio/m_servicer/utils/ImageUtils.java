/*
 * Wraps the LJImageLoader builder in static one-call helpers that load an image from a URL string
 * or a File into an ImageView, or hand the decoded Bitmap to a SingleConfig listener instead of a
 * view. Each helper builds one request in the same order: the source, then optional placeholder
 * and error drawables, then shape options, and finally into or asBitmap to start it. The drawables
 * are given either directly or as resource ids resolved through UIUtils.getDrawable. The shape
 * options include a scale code, circle, circle with border, rounded corners, resize or a custom
 * transformation. The helpers share no state, and getBitmapFromBase64 separately decodes an inline
 * Base64 image synchronously.
 */
package com.prirevio.m_servicer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageloader2.transform.CircleBorderTransForm;

import java.io.File;

/**
 * 加载图片
 */
public class ImageUtils {
    /**
     * Throwing here, not just hiding the constructor, also stops instances created through
     * reflection; every member is static.
     */
    private ImageUtils() {
        throw new IllegalStateException("no instance");
    }

    /**
     * Loads a remote image into imageView with scale code 1, showing the loadingImageId drawable
     * while pending and the failedImageId drawable on error. A null ctx returns at once and leaves
     * imageView untouched.
     */
    public static void loadCenterCrop(Context ctx, String imgUrl, int loadingImageId,
                                      int failedImageId, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        // Trims surrounding whitespace so it is not passed as part of the URL; a null URL skips
        // the trim and goes to url() as is.
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .scale(1)
                .into(imageView);
    }

    /**
     * File variant of the URL load above: the same scale code and resource-id drawables, but the
     * image is read from local storage.
     */
    public static void loadCenterCrop(Context ctx, File file, int loadingImageId,
                                      int failedImageId, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .file(file)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .scale(1)
                .into(imageView);
    }

    /**
     * Loads a local file with scale code 1 and configures neither a placeholder nor an error
     * drawable.
     */
    public static void loadCenterCrop(Context ctx, File file, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .file(file)
                .scale(1)
                .into(imageView);
    }

    /**
     * Takes ready Drawables instead of resource ids; the URL goes to the loader without trimming.
     */
    public static void loadCenterCrop(Context ctx, String imgUrl, Drawable loadingDrawable,
                                      Drawable failedDrawable, ImageView imageView) {
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .scale(1)
                .into(imageView);
    }

    /**
     * Drawable-based file variant; with a null ctx it returns before building any request.
     */
    public static void loadCenterCrop(Context ctx, File file, Drawable loadingDrawable,
                                      Drawable failedDrawable, ImageView imageView) {
        if (ctx == null) {
            return;
        }

        LJImageLoader.with(ctx)
                .file(file)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .scale(1)
                .into(imageView);
    }

    /**
     * Combines scale code 1 with resize(maxWidth, maxHeight); no placeholder is set, only the
     * failedImageId drawable for errors.
     */
    public static void loadCenterCropWithResize(Context ctx, String imgUrl, int failedImageId,
                                                int maxWidth, int maxHeight, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .error(UIUtils.getDrawable(failedImageId))
                .scale(1)
                .resize(maxWidth, maxHeight)
                .into(imageView);
    }


    /**
     * Requests a circular crop via asCircle instead of a scale code, with resource-id placeholder
     * and error drawables.
     */
    public static void loadCenterCropWithCircle(Context ctx, String imgUrl, int loadingImageId,
                                                int failedImageId, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .asCircle()
                .into(imageView);
    }

    /**
     * Same circular load as the resource-id overload, but with caller-supplied Drawables.
     */
    public static void loadCenterCropWithCircle(Context ctx, String imgUrl, Drawable loadingDrawable,
                                                Drawable failedDrawable, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .asCircle()
                .into(imageView);
    }

    /**
     * Uses a CircleBorderTransForm built from ctx, borderWidth and borderColor as the request's
     * transformation; both values are passed to it unchanged.
     */
    public static void loadCenterCropWithCircleBorder(Context ctx, String imgUrl, int loadingImageId,
                                                      int failedImageId, int borderWidth, int borderColor, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .transFormation(new CircleBorderTransForm(ctx,borderWidth,borderColor))
                .into(imageView);
    }


    /**
     * Passes radius unchanged to centerCropAndRectRound; radius is the last parameter, after
     * imageView, unlike the order in the other helpers.
     */
    public static void loadCenterCropWithRoundCorner(Context ctx, String imgUrl, int loadingImageId,
                                                     int failedImageId, ImageView imageView, int radius) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .centerCropAndRectRound(radius)
                .into(imageView);

    }

    /**
     * Like the URL loadCenterCrop, but with scale code 3.
     */
    public static void loadCenterInside(Context ctx, String imgUrl, int loadingImageId,
                                        int failedImageId, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .scale(3)
                .into(imageView);
    }

    public static void loadCenterInside(Context ctx, String imgUrl, Drawable loadingDrawable,
                                        Drawable failedDrawable, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .scale(3)
                .into(imageView);
    }

    /**
     * File variants of the scale-code-3 load; the file is passed without any check, and only ctx
     * is tested for null.
     */
    public static void loadCenterInside(Context ctx, File file, int loadingImageId,
                                        int failedImageId, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .file(file)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .scale(3)
                .into(imageView);
    }

    public static void loadCenterInside(Context ctx, File file, Drawable loadingDrawable,
                                        Drawable failedDrawable, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .file(file)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .scale(3)
                .into(imageView);
    }

    /**
     * Despite the name, this builds the same request as the Drawable loadCenterCropWithCircle: a
     * trimmed URL, the two drawables and asCircle, with no scale code.
     */
    public static void loadCenterInsideWithCircle(Context ctx, String imgUrl, Drawable loadingDrawable,
                                                  Drawable failedDrawable, ImageView imageView) {
        if (ctx == null) {
            return;
        }
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
        }
        LJImageLoader.with(ctx)
                .url(imgUrl)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .asCircle()
                .into(imageView);
    }

    /**
     * 获取Bitmap
     */
    public static void loadWithBitmapListener(Context ctx, File file, SingleConfig.BitmapListener bitmapResource) {
        // Nothing is loaded into a view here: asBitmap starts the request and hands the result to
        // bitmapResource. With a null ctx no request is made, so the listener never gets a
        // callback.
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .file(file)
                .asBitmap(bitmapResource);
    }

    /**
     * URL variant of the listener load that also configures placeholder and error drawables on the
     * request.
     */
    public static void loadWithBitmapListener(Context ctx, String url, Drawable loadingDrawable,
                                              Drawable failedDrawable, SingleConfig.BitmapListener bitmapResource) {
        if (ctx == null) {
            return;
        }

        LJImageLoader.with(ctx)
                .url(url)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .asBitmap(bitmapResource);
    }

    public static void loadWithBitmapListener(Context ctx, String url, SingleConfig.BitmapListener bitmapResource) {
        if (ctx == null) {
            return;
        }
        LJImageLoader.with(ctx)
                .url(url)
                .asBitmap(bitmapResource);
    }


    /**
     * Same request as the Drawable listener overload, but the result goes to a
     * SingleConfig.BitmapListenerEx, which selects a different asBitmap overload.
     */
    public static void loadWithBitmapListenerEx(Context ctx, String url, Drawable loadingDrawable,
                                                Drawable failedDrawable, SingleConfig.BitmapListenerEx bitmapResource) {
        if (ctx == null) {
            return;
        }

        LJImageLoader.with(ctx)
                .url(url)
                .placeHolder(loadingDrawable)
                .error(failedDrawable)
                .asBitmap(bitmapResource);
    }

    /**
     * isNoCache 为 true 时按本地文件加载，且不使用磁盘缓存
     */
    public static void loadWithTransformation(Context ctx, String imagePath, BitmapTransformation bitmapTransformation, int resId,
                                              ImageView imageView, boolean isNoCache) {

        if (ctx == null) {
            return;
        }
        // With isNoCache the string is read as a local path, and DiskCacheStrategy.NONE keeps
        // Glide from using its disk cache for this load. imagePath must be non-null on this
        // branch, because new File(null) throws NullPointerException.
        if (isNoCache) {
            LJImageLoader.with(ctx)
                    .file(new File(imagePath))
                    .transFormation(bitmapTransformation)
                    .error(UIUtils.getDrawable(resId))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            // Returns so that the URL request below is not also started for the same view.
            return;
        }

        // Default branch: imagePath is treated as a URL and the loader's default disk caching
        // applies.
        LJImageLoader.with(ctx)
                .url(imagePath)
                .error(UIUtils.getDrawable(resId))
                .transFormation(bitmapTransformation)
                .into(imageView);
    }

    /**
     * @param context   上下文
     * @param url       图片网络地址
     * @param imageView imageview
     */
    public static void loadCenterCrop(Context context, String url, ImageView imageView) {
        // Minimal URL load with scale code 1 and no placeholder or error drawable.
        LJImageLoader.with(context)
                .url(url)
                .scale(1)
                .into(imageView);
    }

    /**
     * Trims the URL, sets resource-id drawables and asCircle, then delivers the Bitmap to
     * bitmapListener instead of a view.
     */
    public static void loadPicListener(Context ctx, String url, int loadingImageId, int failedImageId, SingleConfig.BitmapListener bitmapListener) {
        if (ctx == null) {
            return;
        }
        if (url != null) {
            url = url.trim();
        }
        LJImageLoader.with(ctx)
                .url(url)
                .placeHolder(UIUtils.getDrawable(loadingImageId))
                .error(UIUtils.getDrawable(failedImageId))
                .asCircle()
                .asBitmap(bitmapListener);
    }

    /**
     * 通过base64图片转码得到bitmap
     */
    public static Bitmap getBitmapFromBase64(String base64str) {
        // Null or empty input returns null without calling the decoder.
        if (TextUtils.isEmpty(base64str)) {
            return null;
        }
        // Strips a leading data URI header, so "data:image/jpeg;base64,XYZ" becomes "XYZ". Only
        // lowercase png, jpg and jpeg headers match; any other header stays in the string and
        // reaches the decoder.
        String split = base64str.replaceFirst("^data:image/(png|jpg|jpeg);base64,", "");
        // Base64.decode throws IllegalArgumentException on malformed input rather than returning
        // null, and that exception propagates to the caller.
        byte[] bytes = Base64.decode(split, Base64.DEFAULT);
        if (null == bytes || bytes.length == 0) return null;
        // decodeByteArray returns null when the bytes are not a decodable image, so callers get
        // null from either failure path.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public enum ImageType {
        CHANNEL, // 分支图标中的频道列表
        BANNER, // 频道轮播图
        BOOTPAGE, // 启动页
        BOX, // 弹出盒子
        TREASURE_BOX, // 弹出宝箱盒子
        AGENTAVATAR, //虚拟形象页面图标
        TABITEMS
    }
}
