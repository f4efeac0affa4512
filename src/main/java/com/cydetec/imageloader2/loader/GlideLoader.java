/*
 * Adapts Glide to the ILoader interface as a lazily built singleton, turning each SingleConfig
 * into a Glide request. request() checks that the context can still load, picks a bitmap or
 * drawable pipeline, resolves the image source with getDrawableTypeRequest, and assembles
 * RequestOptions for caching, placeholders, scaling, transforms, size and priority. It then hands
 * the result to listener callbacks through a custom target, or puts it into an ImageView, or
 * preloads it. One ConcurrentHashMap is shared across requests: request() records resource ids per
 * URL, and the global listener removes the entry when the load ends and reports failures. The
 * remaining methods pass pause, resume, cache and memory calls to Glide through
 * GlobalConfig.context.
 */
package com.cydetec.imageloader2.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.ke.non_fatal_error.CustomerError;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.imagei.ILoadListener;
import com.cydetec.imageloader2.transform.PhotoCircleTransformation;
import com.cydetec.imageloader2.utils.DownLoadImageService;
import com.cydetec.imageloader2.utils.ImageUtil;
import com.cydetec.imageloader2.utils.LJImageLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

/**
 * Singleton loader; all state lives in the one instance returned by getInstance().
 */
public class GlideLoader implements ILoader{
    /**
     * volatile so the double-checked locking in getInstance() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ILoader sInstance;

    /**
     * Private so getInstance() is the only way in; it builds the shared URL map and the single
     * global listener reused by every request that has placeholder or error resource ids.
     */
    private GlideLoader() {
        mUrl2PageMaps = new ConcurrentHashMap<>();
        mGlobalLoadListener = new LoadListener(new ILoadListener() {
            @Override
            public boolean onException(Exception e, String url) {
                // Removing the entry on failure keeps the map from holding URLs of finished
                // requests; page is the resource-id description stored by request(), or null if
                // none was stored.
                String page = mUrl2PageMaps.remove(url);

                CustomerError.upload(1, "placeholderError", "", "图片加载失败后，占位图有问题会导致Glide产生找不到资源的崩溃异常", "imageUrl:" + url + " ; " + page, e);
                LJImageLog.w("@@@###", "placeholderError url:" + url + ";resId:" + page + ";e:" + e);

                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable oldDrawable, String url) {
                mUrl2PageMaps.remove(url);
                // Returning false lets Glide deliver the drawable to the target as usual.
                return false;
            }
        });
    }

    public static ILoader getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (GlideLoader.class) {
                if (sInstance == null) {
                    sInstance = new GlideLoader();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context, MemoryCategory memoryCategory) {
        // Sets Glide's memory category, which scales the sizes of its memory cache and bitmap
        // pool.
        Glide.get(context).setMemoryCategory(memoryCategory);
    }

    @Override
    public File getCacheFile(final SingleConfig config) {
        // Rebuilds Glide's disk-cache key for the unmodified source data (OriginalKey over the URL
        // and an empty signature, hashed by SafeKeyGenerator) and looks it up in the default
        // internal cache directory; returns null for an empty URL, a missing entry or any
        // exception.
        final String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        OriginalKey key = new OriginalKey(url, EmptySignature.obtain());
        String safeKey = new com.bumptech.glide.load.engine.cache.SafeKeyGenerator().getSafeKey(key);
        try {
            File file = new File(config.getContext().getCacheDir(), "image_manager_disk_cache");
            // Opens with app version 1 and one value per entry, hence getFile(0); the size cap is
            // 250 * 1024 * 1024 = 262,144,000 bytes.
            DiskLruCache diskLruCache = DiskLruCache.open(file, 1, 1, 250 * 1024 * 1024);
            try {
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                if (value != null) {
                    return value.getFile(0);
                }
            } finally {
                // Closing in finally releases the cache journal whether the lookup returns a file,
                // finds nothing or throws.
                diskLruCache.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean assertNotDestroyed(Context context) {
        // Returns false only when all hold: a non-null context, the main thread, an Activity, and
        // that Activity is finishing or (API 17+, where isDestroyed exists) destroyed. Null,
        // background-thread and non-Activity contexts pass.
        boolean validOrNot = true;

        if (context == null) {
            return validOrNot;
        }

        if (Util.isOnBackgroundThread()) {
            return validOrNot;
        }

        if (context instanceof Activity == false) {
            return validOrNot;
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing() || ((Build.VERSION.SDK_INT >= 17) && activity.isDestroyed())) {
            validOrNot = false;
            LJImageLog.e("GlideLoader", "assertNotDestroyed You cannot start a load for a destroyed activity");
        }
        return validOrNot;
    }

    @Override
    public void request(final SingleConfig config) {

        // Stops before Glide.with(), which throws for a destroyed Activity.
        if (assertNotDestroyed(config.getContext()) == false) {
            return;
        }

        Class resourceClass = Drawable.class;
        RequestManager requestManager = Glide.with(config.getContext());

        // Pause and resume flags are control requests: they act on this context's RequestManager
        // and return without loading anything.
        if (config.bePauseRequests) {
            requestManager.pauseRequests();
            return;
        }

        if (config.beResumeRequests) {
            requestManager.resumeRequests();
            return;
        }

        LJImageLog.e("@@@###", config.getUrl());

        // Bitmap pipeline: results go to listener callbacks through createTarget instead of being
        // set by Glide. When a drawable listener is present the load stays a Drawable so
        // doResourceReady's cast to Drawable holds; otherwise it decodes a Bitmap.
        if (config.isAsBitmap()) {
            RequestBuilder requestBuilder = null;
            if (config.getDrawableListener() != null) {
                requestBuilder = requestManager.asDrawable();
            }
            else {
                resourceClass = Bitmap.class;
                requestBuilder = requestManager.asBitmap();
            }
            // null means the config names no source, so nothing is loaded.
            requestBuilder = getDrawableTypeRequest(config, requestBuilder);

            if (requestBuilder == null) {
                return;
            }

            Target target = createTarget(config, resourceClass);

            RequestOptions options = new RequestOptions();
            // This pipeline applies only transforms, disk strategy, skip-cache, size and format;
            // placeholders, error images, scale mode, priority and thumbnails are not set here.
            options = getShapeModeAndBlur(config, options);
            if (config.getDiskCacheStrategy() != null) {
                options = options.diskCacheStrategy(config.getDiskCacheStrategy());
            }

            // Applied after the custom disk strategy, so skip-cache wins here and forces
            // DiskCacheStrategy.NONE.
            if (config.skipCache()) {
                options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // Both sides must be nonzero; for example 300 x 0 leaves the size to the target.
            if (config.getoWidth() != 0 && config.getoHeight() != 0) {
                options = options.override(config.getoWidth(), config.getoHeight());
            }

            if (config.getDecodeFormat() != null) {
                options.format(config.getDecodeFormat());
            }

            requestBuilder.apply(options).into(target);
        }
        else {
            // Drawable pipeline, used for ImageView loads and preloads.
            RequestBuilder requestBuilder = getDrawableTypeRequest(config, requestManager.asDrawable());

            if (requestBuilder == null) {
                return;
            }

            RequestOptions options = new RequestOptions();

            // Set first here; a non-null custom disk strategy further down replaces the NONE disk
            // strategy, while skipMemoryCache stays set.
            if (config.skipCache()) {
                options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // Placeholder precedence: explicit drawable, then a resource id above 0, then the
            // loader-wide default.
            if (ImageUtil.shouldSetPlaceHolder(config)) {
                Drawable placeHolderDrawable = config.getPlaceHolderDrawable();
                if (placeHolderDrawable != null) {
                    options = options.placeholder(placeHolderDrawable);
                }
                else if (config.getPlaceHolderResId() > 0) {
                    options = options.placeholder(config.getPlaceHolderResId());
                }
                else if (LJImageLoader.mDefaultPlaceHolder != null) {
                    options = options.placeholder(LJImageLoader.mDefaultPlaceHolder);
                }
            }

            // Error image precedence differs from the placeholder's: resource id first, then
            // drawable, then the loader-wide default.
            if (config.getErrorResId() > 0) {
                options = options.error(config.getErrorResId());
            }
            else if (config.getErrorDrawable() != null) {
                options = options.error(config.getErrorDrawable());
            }
            else if (LJImageLoader.mDefaultErrorHolder != null) {
                options = options.error(LJImageLoader.mDefaultErrorHolder);
            }

            options = setScaleMode(config, options);
            options = getShapeModeAndBlur(config, options);

            if (config.getDecodeFormat() != null) {
                options.format(config.getDecodeFormat());
            }

            if (config.getoWidth() != 0 && config.getoHeight() != 0) {
                options = options.override(config.getoWidth(), config.getoHeight());
            }

            if (config.getDiskCacheStrategy() != null) {
                options = options.diskCacheStrategy(config.getDiskCacheStrategy());
            }

            // Turns off Glide's transition animation when the image arrives.
            if (config.isDonoAniamtion() == true) {
                options = options.dontAnimate();
            }

            options = setPriority(config, options);

            // Wraps the caller's ILoadListener so it gets Glide's success and failure callbacks
            // for String models.
            if (config.getLoadListener() != null) {
                LoadListener listener = new LoadListener(config.getLoadListener());
                requestBuilder = requestBuilder.listener(listener);
            }
            // When resource ids are involved, the URL is recorded with a description of them and
            // the global listener is added, so a failure can be reported with those ids; the entry
            // is removed in either global callback.
            if (config.getErrorResId() > 0 || config.getPlaceHolderResId() > 0) {
                if (config.getUrl() != null) {
                    mUrl2PageMaps.put(config.getUrl(), "errorResId:" + config.getErrorResId() + ", placeHolderResId:" + config.getPlaceHolderResId());
                }
                requestBuilder = requestBuilder.addListener(mGlobalLoadListener);
            }

            // Preloads, and ImageView loads flagged as following a preload, both use DATA, caching
            // the unmodified source so one cached entry serves both whatever transforms the
            // ImageView load adds; this replaces any disk strategy set above.
            if (config.intoPreload) {
                options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
            }
            else if (config.getTarget() instanceof ImageView) {
                if (config.beloadFromPreload) {
                    options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
                }
            }

            try {
                // Thumbnail precedence: size multiplier, then a ready request, then a thumbnail
                // URL. A multiplier of 0.25 on a 400 x 400 target loads the same source at 100 x
                // 100 first.
                if (config.getThumbnail() != 0) {
                    requestBuilder = requestBuilder.thumbnail(config.getThumbnail());
                }
                else if (config.getThumbnailRequest() != null) {
                    requestBuilder.thumbnail(config.getThumbnailRequest());
                }
                else if (TextUtils.isEmpty(config.getThumbnailUrl()) == false) {
                    Uri uri = Uri.parse(config.getThumbnailUrl());
                    requestBuilder.thumbnail(Glide.with(config.getContext()).load(uri));
                }
            }
            catch (Throwable e) {
                // A failure while setting up the thumbnail is only logged, and the main load still
                // goes ahead without it.
                LJImageLog.w("GlideLoader", "thumbnail e:" + e.toString());
            }

            if (config.intoPreload) {
                // preload() with no size decodes at the original size; with both sides nonzero it
                // decodes at that size into the caches.
                if (config.getoWidth() != 0 && config.getoHeight() != 0) {
                    requestBuilder.apply(options).preload(config.getoWidth(), config.getoHeight());
                }
                else {
                    requestBuilder.apply(options).preload();
                }
            }
            else {
                // Outside preload, only ImageView targets are loaded in this pipeline; any other
                // target leads to no request at all.
                if (config.getTarget() instanceof ImageView) {
                    try {
                        requestBuilder.apply(options).into((ImageView) (config.getTarget()));
                    }
                    catch (Throwable e) {
                        LJImageLog.w("GlideLoader", "request e:" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Adapts Glide's RequestListener to ILoadListener. It forwards only when the model is a String
     * and returns false for other models (Uri, File, resource id), so Glide handles those
     * normally.
     */
    class LoadListener implements RequestListener<Drawable> {
        private ILoadListener mLoadListener;

        public LoadListener(ILoadListener listener) {
            mLoadListener = listener;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (model instanceof String) {
                return mLoadListener.onException(e, (String)model);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (model instanceof String) {
                return mLoadListener.onResourceReady(resource, (String)model);
            }
            return false;
        }
    }

    /**
     * URL to resource-id description. Concurrent so the puts in request() and the removes in
     * listener callbacks need no outside locking.
     */
    private ConcurrentHashMap<String, String>   mUrl2PageMaps = null;
    /**
     * One shared listener instance, added to each request that sets an error or placeholder
     * resource id.
     */
    private LoadListener mGlobalLoadListener;

    private RequestOptions fillRequestOptionsDownsampleStrategy(RequestOptions options, ImageView imageView) {
        // Maps the view's scale type to the optional transform on a clone, leaving the caller's
        // options unchanged; optional variants skip resource types that cannot be transformed.
        // FIT_XY maps to center-inside, and CENTER, MATRIX or a null view leave the options as
        // given.
        if (imageView != null && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    options = options.clone().optionalCenterCrop();
                    break;
                case CENTER_INSIDE:
                    options = options.clone().optionalCenterInside();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = options.clone().optionalFitCenter();
                    break;
                case FIT_XY:
                    options = options.clone().optionalCenterInside();
                    break;
            }
        }
        return options;
    }

    private Target createTarget(final SingleConfig config, Object resourceClass) {
        // With no target view, a SimpleTarget sized by config width and height forwards every
        // lifecycle event to BitmapListenerEx. With a view, a CustomViewTarget takes its size from
        // that view and ties the request to it, but only forwards the result to listeners and does
        // not set it into the view. A target that is not a View fails the cast.
        Target target = null;
        if (config.getTarget() == null) {
            target = new SimpleTarget(config.getWidth(), config.getHeight()) {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    doResourceReady(config, resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    doLoadFailed(config, errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onLoadStarted(placeholder);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onLoadCleared(placeholder);
                    }
                }

                @Override
                public void onStart() {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onStart();
                    }
                }

                @Override
                public void onStop() {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onStop();
                    }
                }

                @Override
                public void onDestroy() {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onDestroy();
                    }
                }
            };
        }
        else {
            target = new CustomViewTarget((View) (config.getTarget())) {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    doResourceReady(config, resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    doLoadFailed(config, errorDrawable);
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    if (config.getBitmapListenerEx() != null) {
                        config.getBitmapListenerEx().onLoadCleared(placeholder);
                    }
                }
            };
        }
        return target;
    }

    private void doLoadFailed(SingleConfig config, Drawable errorDrawable) {
        // Only the first non-null listener is told, in the order drawable listener, extended
        // bitmap listener, plain bitmap listener.
        if (config.getDrawableListener() != null) {
            config.getDrawableListener().onFail();
        }
        else if (config.getBitmapListenerEx() != null) {
            config.getBitmapListenerEx().onLoadFailed(new Exception("onLoadFailed"), errorDrawable);
        }
        else if (config.getBitmapListener() != null) {
            config.getBitmapListener().onFail();
        }
    }

    private void doResourceReady(SingleConfig config, Object resource, Transition transition) {
        // Same order as doLoadFailed. Each cast matches the pipeline: a drawable listener means
        // request() loaded a Drawable, and otherwise it loaded a Bitmap.
        if (config.getDrawableListener() != null) {
            config.getDrawableListener().onSuccess((Drawable) resource);
        }
        else if (config.getBitmapListenerEx() != null) {
            config.getBitmapListenerEx().onSuccess((Bitmap) resource);
        }
        else if (config.getBitmapListener() != null) {
            config.getBitmapListener().onSuccess((Bitmap) resource);
        }
    }

    private RequestOptions setScaleMode(SingleConfig config, RequestOptions options) {
        // 1 is center-crop, 2 fit-center, 3 center-inside; any other value leaves the options
        // unchanged.
        switch (config.getScaleMode()) {
            case 1:
                options = options.centerCrop();
                break;
            case 2:
                options = options.fitCenter();
                break;
            case 3:
                options = options.centerInside();
                break;
        }
        return options;
    }

    // 设置图片加载优先级
    private RequestOptions setPriority(SingleConfig config, RequestOptions options) {
        // 1 to 3 map to LOW, NORMAL and HIGH; 0 or any other value falls to IMMEDIATE.
        switch (config.getPriority()) {
            case 1:
                options = options.priority(Priority.LOW);
                break;
            case 2:
                options = options.priority(Priority.NORMAL);
                break;
            case 3:
                options = options.priority(Priority.HIGH);
                break;
            default:
                options = options.priority(Priority.IMMEDIATE);
        }
        return options;
    }

    // load数据源
    private RequestBuilder getDrawableTypeRequest(SingleConfig config, RequestBuilder requestBuilder) {
        // The first set source wins, in this order: URL, GlideUrl, file path, content-provider
        // URI, resource id above 0, drawable, File, InputStream (read fully into a byte array
        // first), asset path, raw path. Empty strings count as unset, and null is returned when
        // nothing is set.
        if (!TextUtils.isEmpty(config.getUrl())) {
            return requestBuilder.load(ImageUtil.appendUrl(config.getUrl()));
        }
        else if (config.getGlideUrl() != null) {
            return requestBuilder.load(config.getGlideUrl());
        }
        else if (!TextUtils.isEmpty(config.getFilePath())) {
            return requestBuilder.load(ImageUtil.appendUrl(config.getFilePath()));
        }
        else if (!TextUtils.isEmpty(config.getContentProvider())) {
            return requestBuilder.load(Uri.parse(config.getContentProvider()));
        }
        else if (config.getResId() > 0) {
            return requestBuilder.load(config.getResId());
        }
        else if (config.getResDrawable() != null) {
            return requestBuilder.load(config.getResDrawable());
        }
        else if (config.getFile() != null) {
            return requestBuilder.load(config.getFile());
        }
        else if (config.getInputStream() != null) {
            return requestBuilder.load(ImageUtil.input2byte(config.getInputStream()));
        }
        else if (!TextUtils.isEmpty(config.getAssertspath())) {
            return requestBuilder.load(config.getAssertspath());
        }
        else if (!TextUtils.isEmpty(config.getRawPath())) {
            return requestBuilder.load(config.getRawPath());
        }

        return null;
    }

    // 设置变形方式(圆角、圆形、方形、模糊等)
    private RequestOptions getShapeModeAndBlur(SingleConfig config, RequestOptions options) {
        // The array is sized by statisticsCount, so every write below needs a matching count
        // there; a write with no count overflows the array, and a count with no write leaves a
        // null slot. Glide applies the array in order, so blur with shape mode 2 gives [Blur,
        // CropCircle]: the image is blurred, then cut to a circle.
        int count = statisticsCount(config);
        Transformation[] arrayTran = new Transformation[count];
        int index = 0;
        if (config.isNeedBlur()) {
            arrayTran[index++] = new BlurTransformation(config.getBlurRadius());
        }

        if (config.isNeedBrightness()) {
            arrayTran[index++] = new BrightnessFilterTransformation(config.getBrightnessLeve());
        }

        if (config.isNeedGrayscale()) {
            arrayTran[index++] = new GrayscaleTransformation();
        }

        if (config.isNeedFilteColor()) {
            arrayTran[index++] = new ColorFilterTransformation(config.getFilteColor());
        }

        if (config.isNeedSwirl()) {
            arrayTran[index++] = new SwirlFilterTransformation(0.5f, 1.0f, new PointF(0.5f, 0.5f));
        }

        if (config.isNeedToon()) {
            arrayTran[index++] = new ToonFilterTransformation();
        }

        if (config.isNeedSepia()) {
            arrayTran[index++] = new SepiaFilterTransformation();
        }

        if (config.isNeedContrast()) {
            arrayTran[index++] = new ContrastFilterTransformation(config.getContrastLevel());
        }

        if (config.isNeedInvert()) {
            arrayTran[index++] = new InvertFilterTransformation();
        }

        if (config.isNeedPixelation()) {
            arrayTran[index++] = new PixelationFilterTransformation(config.getPixelationLevel());
        }

        if (config.isNeedSketch()) {
            arrayTran[index++] = new SketchFilterTransformation();
        }

        if (config.isNeedVignette()) {
            arrayTran[index++] = new VignetteFilterTransformation(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0f, 0.75f);
        }

        if (config.isNeedCenterCropRectRound()) {
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(config.getCenterCropRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
            // Center-crop comes before rounding so the corners are rounded on the cropped bitmap;
            // this is why statisticsCount adds two for this option.
            arrayTran[index++] = new CenterCrop();
            arrayTran[index++] = roundedCornersTransformation;
        }

        // Only shape modes 1 to 4 add a transform; other values add none, matching
        // statisticsCount.
        switch (config.getShapeMode()) {
            case 1:
                arrayTran[index++] = new RoundedCornersTransformation(config.getRectRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL);
                break;
            case 2:
                arrayTran[index++] = new CropCircleTransformation();
                break;
            case 3:
                arrayTran[index++] = new CropSquareTransformation();
                break;
            case 4:
                arrayTran[index++] = new PhotoCircleTransformation(config.getContext());
                break;
        }

        // 自定义变形
        if (config.getTransform() != null) {
            arrayTran[index++] = config.getTransform();
        }

        // With a count of 0 the options are returned as they are, because Glide rejects a
        // multi-transformation built from an empty array.
        return count != 0 ? options.transforms(arrayTran) : options;
    }

    // 计算需要几个transforms
    private int statisticsCount(SingleConfig config) {
        // Mirrors getShapeModeAndBlur condition by condition and must change with it, since that
        // method sizes its array from this count.
        int count = 0;
        if (config.getShapeMode() == 2 || config.getShapeMode() == 1 || config.getShapeMode() == 3 || config.getShapeMode() == 4) {
            count++;
        }

        if (config.isNeedBlur()) {
            count++;
        }

        if (config.isNeedFilteColor()) {
            count++;
        }

        if (config.isNeedCenterCropRectRound()) {
            count++;
            count++;
        }

        if (config.isNeedBrightness()) {
            count++;
        }

        if (config.isNeedGrayscale()) {
            count++;
        }

        if (config.isNeedSwirl()) {
            count++;
        }

        if (config.isNeedToon()) {
            count++;
        }

        if (config.isNeedSepia()) {
            count++;
        }

        if (config.isNeedContrast()) {
            count++;
        }

        if (config.isNeedInvert()) {
            count++;
        }

        if (config.isNeedPixelation()) {
            count++;
        }

        if (config.isNeedSketch()) {
            count++;
        }

        if (config.isNeedVignette()) {
            count++;
        }

        if (config.getTransform() != null) {
            count++;
        }

        return count;
    }

    @Override
    public void pause() {
        // Pauses requests of the manager for the global context and of its child managers; does
        // nothing when GlobalConfig.context is null.
        if (GlobalConfig.context != null) {
            Glide.with(GlobalConfig.context).pauseRequestsRecursive();
        }
    }

    @Override
    public void resume() {
        // Undoes pause() on the same request tree, also doing nothing without a global context.
        if (GlobalConfig.context != null) {
            Glide.with(GlobalConfig.context).resumeRequestsRecursive();
        }
    }

    @Override
    public void clearDiskCache() {
        if (GlobalConfig.context != null) {
            // Glide requires disk cache clearing off the main thread, so callers must call this
            // from a background thread.
            Glide.get(GlobalConfig.context).clearDiskCache();
        }
    }

    @Override
    public void clearMomoryCache(View imageView) {
        // Cancels the view's pending request and releases the resource loaded into it.
        Glide.with(imageView).clear(imageView);
    }

    @Override
    public void clearMomory() {
        if (GlobalConfig.context != null) {
            Glide.get(GlobalConfig.context).clearMemory();
        }
    }

    @Override
    public void trimMemory(int level) {
        if (GlobalConfig.context != null) {
            // Forwards the system trim level so Glide can shrink its memory cache and bitmap pool
            // to match.
            Glide.get(GlobalConfig.context).onTrimMemory(level);
        }
    }

    @Override
    public void clearAllMemoryCaches() {
        if (GlobalConfig.context != null) {
            // Glide's low-memory hook empties its memory cache and bitmap pool.
            Glide.get(GlobalConfig.context).onLowMemory();
        }
    }

    @Override
    public boolean isCached(String url) {
        return false;
    }

    @Override
    public void saveImageIntoGallery(final DownLoadImageService downLoadImageService) {
        // Starts a new thread for each call, which runs the service's run() off the caller's
        // thread.
        new Thread(downLoadImageService).start();
    }

    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(Context context, Resources.Theme theme, int resId) {
        // Returns null for a null context or a resource id of 0 or below; a null theme falls back
        // to the context's own theme.
        if (context == null) {
            return null;
        }

        if (resId > 0) {
            return DrawableDecoderCompat.getDrawable(context, resId, theme == null ? context.getTheme() : theme);
        }

        return null;
    }
}
