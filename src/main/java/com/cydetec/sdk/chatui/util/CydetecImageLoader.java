/*
 * Loads images into ImageViews through Glide using fixed presets: center crop, center inside,
 * rounded corners, blur, resized, or original size. Many methods check the source first. A blank
 * url or a zero resource id sets the error image directly and starts no request. Otherwise they
 * build a request, add placeholder and error drawables read from resources, and bind it to the
 * view. Overloads that take a Callback or ImageLoader.Listener attach a RequestListener to report
 * the outcome, and its return value decides whether Glide still places the resource on the target.
 * The class keeps no state, and every method is static.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.util.glide.GlideBlurTransformation;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;

public class CydetecImageLoader {
    private static final String TAG = "CydetecImageLoader";

    /**
     * Shared builder for url loads. Glide.with(context).load(url) decodes to a Drawable, which
     * matches the RequestListener<Drawable> the callers attach. It makes no blank check, so
     * callers that want the error-image shortcut test the url before calling it.
     */
    public static RequestBuilder getRequestBuilder(Context context, String url) {
        return Glide.with(context).load(url);
    }

    /**
     * downloadOnly changes the resource type to File, so the request fetches the source into
     * Glide's disk cache and yields the cached file instead of a decoded image.
     */
    public static RequestBuilder getDownloadOnlyRequestBuilder(Context context, String url) {
        return Glide.with(context)
                .downloadOnly()
                .load(url);
    }

    /**
     * noTransformation removes Glide's scaling, so the decoded image is placed by the ImageView's
     * own scaleType. When StringUtil.isBlanks reports the url blank, errorImage is set at once and
     * no request is made.
     */
    public static void noTransformation(Context context, String url, int defaultImage, int errorImage, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .noTransformation()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * Scales the image to fill the view and crops the overflow. defaultImage and errorImage must
     * be valid resource ids, because getDrawable resolves them before the request is built. The
     * blank-url path uses only errorImage.
     */
    public static void loadCenterCrop(Context context, String url, int defaultImage, int errorImage, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * The second apply() merges into the first, so the placeholder and error drawables are kept.
     * bitmapTransform then replaces the transform list, so it carries both center crop and
     * rounded corners of roundPx pixels.
     */
    public static void loadRoundCenterCrop(Context context, String url, int defaultImage, int errorImage, ImageView imageView, int roundPx) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(roundPx))))
                    .into(imageView);
        }
    }

    /**
     * Reports how a request ended: onError when Glide fails and onSucceed when a resource is
     * ready. Neither method receives the image itself.
     */
    public interface Callback {
        void onError();

        void onSucceed();
    }

    /**
     * Both listener branches return false, so Glide still places the error drawable or the loaded
     * image on imageView after the callback has run. callback is used without a null check, and a
     * blank url sets the error image without calling it.
     */
    public static void loadCenterCrop(Context context, String url, int defaultImage, int errorImage, ImageView imageView, Callback callback) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .centerCropTransform()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // onSucceed runs before the image reaches the view, because Glide
                            // calls the listener first and sets the resource on the target only
                            // when the listener returns false.
                            callback.onSucceed();
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * override asks Glide to decode into a throughLimitWidth by throughLimitHeight box. Center
     * inside then scales a larger image down to fit inside that box without cropping and keeps its
     * aspect ratio. TextUtils.isEmpty rejects only null or empty strings, so a whitespace-only url
     * still goes to Glide here.
     */
    public static void loadResizeCenterInside(Context context, String url, int placeHolder, int errorImage,
                                              ImageView imageView, int throughLimitWidth, int throughLimitHeight,
                                              Context mContext, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(RequestOptions
                        .centerInsideTransform()
                        .override(throughLimitWidth, throughLimitHeight)
                        .error(context.getResources().getDrawable(errorImage))
                        .placeholder(context.getResources().getDrawable(placeHolder)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The failure cause is printed to the log before the callback is told.
                        e.printStackTrace();
                        callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSucceed();
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Works like the center-inside overload above, but center crop fills the throughLimitWidth by
     * throughLimitHeight box and crops what overflows, so the result has exactly that size.
     */
    public static void loadResizeCenterCrop(Context context, String url, int placeHolder, int errorImage,
                                            ImageView imageView, int throughLimitWidth, int throughLimitHeight,
                                            Context mContext, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(RequestOptions
                        .centerCropTransform()
                        .override(throughLimitWidth, throughLimitHeight)
                        .error(context.getResources().getDrawable(errorImage))
                        .placeholder(context.getResources().getDrawable(placeHolder)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSucceed();
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Resource-id overload. 0 is never a valid Android resource id, so it is treated like a blank
     * url and gets the error image.
     */
    public static void loadCenterCrop(Context context, int resId, int defaultImage, int errorImage, ImageView imageView) {
        if (resId == 0) {
            imageView.setImageResource(errorImage);
        } else {
            Glide.with(context).load(resId).apply(RequestOptions
                    .centerCropTransform()
                    .error(context.getResources().getDrawable(errorImage))
                    .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * Only the blur transform is set, so Glide does no cropping or fitting and the view's
     * scaleType decides placement. radius is passed to GlideBlurTransformation unchanged.
     */
    public static void loadBlur(Context context, String path, int defaultImage, int errorImage, int radius, ImageView imageView) {
        if (StringUtil.isBlanks(path)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, path)
                    .apply(RequestOptions
                            .bitmapTransform(new GlideBlurTransformation(radius))
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * Fits the whole image inside the view without cropping. A blank url gets the error image.
     */
    public static void loadCenterInside(Context context, String url, int defaultImage, int errorImage, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .centerInsideTransform()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * Resource-id form of loadCenterInside. A path of 0 is treated as missing and shows
     * errorImage.
     */
    public static void loadCenterInside(Context context, int path, int defaultImage, int errorImage, ImageView imageView) {
        if (path == 0) {
            imageView.setImageResource(errorImage);
        } else {
            Glide.with(context).load(path).apply(RequestOptions
                    .centerInsideTransform()
                    .error(context.getResources().getDrawable(errorImage))
                    .placeholder(context.getResources().getDrawable(defaultImage)))
                    .into(imageView);
        }
    }

    /**
     * Unlike the Callback overloads of the same name, this one checks the url with
     * StringUtil.isBlanks and reports nothing back. width and height become the decode box given
     * to override.
     */
    public static void loadResizeCenterInside(Context context, String url, int width, int height, int placeHolder, int errorImage, ImageView imageView) {
        if (StringUtil.isBlanks(url)) {
            imageView.setImageResource(errorImage);
        } else {
            getRequestBuilder(context, url)
                    .apply(RequestOptions
                            .centerInsideTransform()
                            .override(width, height)
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(placeHolder)))
                    .into(imageView);
        }
    }

    /**
     * Loads at full source size into a custom target instead of the view. The request is not bound
     * to the view, so it is not cancelled when the view is reused. A blank url is not checked. The
     * placeholder is shown when the load starts, and errorDrawable is shown when the load fails
     * or Glide delivers a null resource.
     */
    public static void loadOriginalImage(Context context, String url, int defaultImage, int errorImage, ImageView imageView) {
        // Both drawables are resolved before the request starts, so the target's callbacks reuse
        // the same instances. A bad resource id throws Resources.NotFoundException here, before
        // any load begins.
        Drawable placeholderDrawable = context.getResources().getDrawable(defaultImage);
        Drawable errorDrawable = context.getResources().getDrawable(errorImage);
        getRequestBuilder(context, url).into(new SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The placeholder Glide passes in is ignored, and the drawable resolved above is
                // shown instead.
                imageView.setImageDrawable(placeholderDrawable);
            }

            @Override
            public void onLoadFailed(Drawable failedDrawable) {
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    imageView.setImageDrawable(resource);
                } else {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        });
    }

    /**
     * Decodes url bounded by the smaller of two dimension resources and adds the caller's
     * transformation to the center-inside options. getDimension returns pixels as a float, and the
     * cast truncates them. url is not checked for blank here.
     */
    public static void loadTransformResizeDimen(Context context, String url,
                                                Transformation<Bitmap> transformation,
                                                int defaultImage, int errorImage, ImageView imageView,
                                                int widDimenResId, int heightDimenResId) {
        int width = (int) context.getResources().getDimension(widDimenResId);
        int height = (int) context.getResources().getDimension(heightDimenResId);
        int minLimit = Math.min(width, height);
        // keep only the smaller dimension as the limit
        if (width == minLimit) {
            height = 0;
        } else {
            width = 0;
        }
        Glide.with(context).load(url)
                .apply(RequestOptions
                        .centerInsideTransform()
                        .error(context.getResources().getDrawable(errorImage))
                        .placeholder(context.getResources().getDrawable(defaultImage))
                        .transform(transformation)
                        .override(width, height))
                .into(imageView);
    }

    /**
     * Here the context comes last and is used for every lookup. A blank path shows defaultImage,
     * not the error image, and the callback is not called. Both listener branches check callback
     * for null, so callers may pass null.
     */
    public static void loadResizeCenterInside(String path,
                                              int defaultImage, int errorImage, ImageView imageView,
                                              int width, int height,
                                              Context mContext, final Callback callback) {
        if (StringUtil.isBlanks(path)) {
            imageView.setImageResource(defaultImage);
        } else {
            getRequestBuilder(mContext, path)
                    .apply(RequestOptions
                            .centerInsideTransform()
                            .error(mContext.getResources().getDrawable(errorImage))
                            .placeholder(mContext.getResources().getDrawable(defaultImage))
                            .override(width, height))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSucceed();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Glide.with(imageView) ties the request to whatever hosts the view, and the drawables come
     * from the view's own context. A blank path only calls callback.onError and leaves the view
     * untouched.
     */
    public static void loadBitmap(String path, int defaultImage, int errorImage, ImageView imageView, final Callback callback) {
        if (StringUtil.isBlanks(path)) {
            callback.onError();
        } else {
            Glide.with(imageView)
                    .load(path)
                    .apply(RequestOptions
                            .centerInsideTransform()
                            .error(imageView.getContext().getResources().getDrawable(errorImage))
                            .placeholder(imageView.getContext().getResources().getDrawable(defaultImage)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A BitmapDrawable is set directly and the callback fires. Returning
                            // true stops Glide from setting it again. Any other drawable type,
                            // such as a GIF, falls through with false so Glide sets it, and
                            // onSucceed is still called.
                            if (resource instanceof BitmapDrawable) {
                                imageView.setImageDrawable(resource);
                                callback.onSucceed();
                                return true;
                            }
                            callback.onSucceed();
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * No into() is called; submit() starts the request at its original size, and the listener
     * reports the result for a non-blank path.
     */
    public static void loadBitmap(Context context, String path, int defaultImage, int errorImage, final ImageLoader.Listener listener) {
        if (StringUtil.isBlanks(path)) {
            // A blank path reports failure at once and starts no request.
            listener.onImageLoadFailed();
        } else {
            Glide.with(context)
                    .load(path)
                    .apply(RequestOptions
                            .centerInsideTransform()
                            .error(context.getResources().getDrawable(errorImage))
                            .placeholder(context.getResources().getDrawable(defaultImage)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            listener.onImageLoadFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true keeps Glide from passing the drawable to the
                            // submitted target, so the caller gets it only through
                            // onImageLoadSuccess.
                            listener.onImageLoadSuccess(resource);
                            return true;
                        }
                    })
                    .submit();
        }
    }
}
