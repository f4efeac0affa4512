package com.cydetec.imageloader2.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.Target;
import com.cydetec.imageloader2.imagei.ILoadListener;
import com.cydetec.imageloader2.loader.GlideLoader;

import java.io.File;
import java.io.InputStream;

/**
 * 一次图片加载的配置，由 LJImageLoader.with(context) 返回的 ConfigBuilder 设置，
 * into(view) 或 asBitmap(listener) 时交给 GlideLoader 执行。
 * <p>
 * scaleMode：1 centerCrop，2 fitCenter，3 centerInside；shapeMode：1 圆角，2 圆形，3 方形，4 圆形照片。
 */
public class SingleConfig {
    public boolean bePauseRequests;
    public boolean beResumeRequests;
    public boolean intoPreload;
    public boolean beloadFromPreload;

    private Context context;
    private String url;
    private File file;
    private View target;
    private boolean asBitmap;
    private BitmapListener bitmapListener;
    private BitmapListenerEx bitmapListenerEx;
    private DrawableListener drawableListener;
    private ILoadListener loadListener;
    private int oWidth;
    private int oHeight;
    private int scaleMode;
    private int shapeMode;
    private Drawable placeHolderDrawable;
    private Drawable errorDrawable;
    private boolean skipCache;
    private DiskCacheStrategy diskCacheStrategy;
    private Transformation transform;
    private boolean needCenterCropRectRound;
    private int centerCropRectRoundRadius;

    // 以下选项本应用没有设置，保持默认值
    private DecodeFormat decodeFormat;
    private int placeHolderResId;
    private int errorResId;
    private boolean donoAniamtion;
    private float thumbnail;
    private RequestBuilder thumbnailRequest;
    private String thumbnailUrl;
    private int priority;
    private GlideUrl glideUrl;
    private String filePath;
    private String contentProvider;
    private int resId;
    private Drawable resDrawable;
    private InputStream inputStream;
    private String assertspath;
    private String rawPath;
    private boolean needBlur;
    private int blurRadius;
    private boolean needBrightness;
    private float brightnessLeve;
    private boolean needGrayscale;
    private boolean needFilteColor;
    private int filteColor;
    private boolean needSwirl;
    private boolean needToon;
    private boolean needSepia;
    private boolean needContrast;
    private float contrastLevel;
    private boolean needInvert;
    private boolean needPixelation;
    private float pixelationLevel;
    private boolean needSketch;
    private boolean needVignette;
    private int rectRoundRadius;

    private SingleConfig(ConfigBuilder builder) {
        context = builder.context;
        url = builder.url;
        file = builder.file;
        target = builder.target;
        asBitmap = builder.asBitmap;
        bitmapListener = builder.bitmapListener;
        bitmapListenerEx = builder.bitmapListenerEx;
        loadListener = builder.loadListener;
        oWidth = builder.oWidth;
        oHeight = builder.oHeight;
        scaleMode = builder.scaleMode;
        shapeMode = builder.shapeMode;
        placeHolderDrawable = builder.placeHolderDrawable;
        errorDrawable = builder.errorDrawable;
        skipCache = builder.skipCache;
        diskCacheStrategy = builder.diskCacheStrategy;
        transform = builder.transform;
        needCenterCropRectRound = builder.needCenterCropRectRound;
        centerCropRectRoundRadius = builder.centerCropRectRoundRadius;
    }

    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public interface BitmapListenerEx {
        void onStart();

        void onSuccess(Bitmap resource);

        void onStop();

        void onDestroy();

        void onLoadFailed(Exception e, Drawable errorDrawable);

        void onLoadStarted(Drawable placeholder);

        void onLoadCleared(Drawable placeholder);
    }

    public interface DrawableListener {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    public static class ConfigBuilder {
        private final Context context;
        private String url;
        private File file;
        private View target;
        private boolean asBitmap;
        private BitmapListener bitmapListener;
        private BitmapListenerEx bitmapListenerEx;
        private ILoadListener loadListener;
        private int oWidth;
        private int oHeight;
        private int scaleMode;
        private int shapeMode;
        private Drawable placeHolderDrawable;
        private Drawable errorDrawable;
        private boolean skipCache;
        private DiskCacheStrategy diskCacheStrategy;
        private Transformation transform;
        private boolean needCenterCropRectRound;
        private int centerCropRectRoundRadius;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder file(File file) {
            this.file = file;
            return this;
        }

        /**
         * 按像素指定解码尺寸
         */
        public ConfigBuilder resizePx(int width, int height) {
            this.oWidth = width;
            this.oHeight = height;
            return this;
        }

        /**
         * 按 dp 指定解码尺寸
         */
        public ConfigBuilder resize(int widthDp, int heightDp) {
            float density = context.getResources().getDisplayMetrics().density;
            return resizePx((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f));
        }

        public ConfigBuilder scale(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder asCircle() {
            this.shapeMode = 2;
            return this;
        }

        /**
         * 先 centerCrop 再切 radius（像素）圆角
         */
        public ConfigBuilder centerCropAndRectRound(int radius) {
            this.needCenterCropRectRound = true;
            this.centerCropRectRoundRadius = radius;
            return this;
        }

        public ConfigBuilder transFormation(Transformation transformation) {
            this.transform = transformation;
            return this;
        }

        public ConfigBuilder listener(ILoadListener listener) {
            this.loadListener = listener;
            return this;
        }

        public ConfigBuilder placeHolder(Drawable placeHolder) {
            this.placeHolderDrawable = placeHolder;
            return this;
        }

        public ConfigBuilder error(Drawable error) {
            this.errorDrawable = error;
            return this;
        }

        public ConfigBuilder skipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public void into(View targetView) {
            this.target = targetView;
            GlideLoader.getInstance().request(new SingleConfig(this));
        }

        public void asBitmap(BitmapListener listener) {
            this.asBitmap = true;
            this.bitmapListener = listener;
            GlideLoader.getInstance().request(new SingleConfig(this));
        }

        public void asBitmap(BitmapListenerEx listener) {
            this.asBitmap = true;
            this.bitmapListenerEx = listener;
            GlideLoader.getInstance().request(new SingleConfig(this));
        }
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public View getTarget() {
        return target;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public BitmapListenerEx getBitmapListenerEx() {
        return bitmapListenerEx;
    }

    public DrawableListener getDrawableListener() {
        return drawableListener;
    }

    public ILoadListener getLoadListener() {
        return loadListener;
    }

    public int getoWidth() {
        return oWidth;
    }

    public int getoHeight() {
        return oHeight;
    }

    /**
     * 无 View 时 target 的解码宽度：指定了尺寸用指定尺寸，否则原图尺寸
     */
    public int getWidth() {
        return oWidth > 0 ? oWidth : Target.SIZE_ORIGINAL;
    }

    public int getHeight() {
        return oHeight > 0 ? oHeight : Target.SIZE_ORIGINAL;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public boolean skipCache() {
        return skipCache;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public Transformation getTransform() {
        return transform;
    }

    public boolean isNeedCenterCropRectRound() {
        return needCenterCropRectRound;
    }

    public int getCenterCropRectRoundRadius() {
        return centerCropRectRoundRadius;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public boolean isDonoAniamtion() {
        return donoAniamtion;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public RequestBuilder getThumbnailRequest() {
        return thumbnailRequest;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getPriority() {
        return priority;
    }

    public GlideUrl getGlideUrl() {
        return glideUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getContentProvider() {
        return contentProvider;
    }

    public int getResId() {
        return resId;
    }

    public Drawable getResDrawable() {
        return resDrawable;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getAssertspath() {
        return assertspath;
    }

    public String getRawPath() {
        return rawPath;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isNeedBrightness() {
        return needBrightness;
    }

    public float getBrightnessLeve() {
        return brightnessLeve;
    }

    public boolean isNeedGrayscale() {
        return needGrayscale;
    }

    public boolean isNeedFilteColor() {
        return needFilteColor;
    }

    public int getFilteColor() {
        return filteColor;
    }

    public boolean isNeedSwirl() {
        return needSwirl;
    }

    public boolean isNeedToon() {
        return needToon;
    }

    public boolean isNeedSepia() {
        return needSepia;
    }

    public boolean isNeedContrast() {
        return needContrast;
    }

    public float getContrastLevel() {
        return contrastLevel;
    }

    public boolean isNeedInvert() {
        return needInvert;
    }

    public boolean isNeedPixelation() {
        return needPixelation;
    }

    public float getPixelationLevel() {
        return pixelationLevel;
    }

    public boolean isNeedSketch() {
        return needSketch;
    }

    public boolean isNeedVignette() {
        return needVignette;
    }

    public int getRectRoundRadius() {
        return rectRoundRadius;
    }
}
