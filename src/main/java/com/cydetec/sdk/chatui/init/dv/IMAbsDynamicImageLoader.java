package com.cydetec.sdk.chatui.init.dv;

import android.content.Context;
import android.graphics.Bitmap;

import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

/** Loads the network images of the dynamic cards with Glide. */
public class IMAbsDynamicImageLoader extends AbsDynamicImageLoader {
    private final Context mContext;

    public IMAbsDynamicImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void bindImage(String uri, final ImageBase imageBase, int reqWidth, int reqHeight) {
        getBitmap(uri, reqWidth, reqHeight, new ImageLoader.Listener() {
            @Override
            public void onImageLoadSuccess(Bitmap bitmap) {
                imageBase.setBitmap(bitmap, true);
            }

            @Override
            public void onImageLoadSuccess(android.graphics.drawable.Drawable drawable) {
            }

            @Override
            public void onImageLoadFailed() {
            }
        });
    }

    @Override
    public void getBitmap(String uri, int reqWidth, int reqHeight, final ImageLoader.Listener listener) {
        Glide.with(mContext).asBitmap().load(uri).into(new CustomTarget<Bitmap>(
                reqWidth > 0 ? reqWidth : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                reqHeight > 0 ? reqHeight : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onImageLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                listener.onImageLoadFailed();
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }
}
