/*
 * Glide bitmap transformation that center-crops the image to the requested size and then blurs the
 * cropped bitmap with the given radius through PhotoUtils.blur. equals, hashCode and the disk
 * cache key all depend on the radius, so Glide treats two instances with the same radius as the
 * same transformation.
 */
package com.cydetec.sdk.chatui.util.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydetec.sdk.chatui.util.PhotoUtils;

import java.security.MessageDigest;

public class GlideBlurTransformation extends CenterCrop {

    private int radius;

    public GlideBlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return PhotoUtils.blur(bitmap, radius, true);
    }

    /**
     * Writes the class name and radius, so different radii get different cache keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation && ((GlideBlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 5 and radius 6 give hashes exactly one apart, in step with equals, which
        // compares only the radius.
        return getClass().getName().hashCode() * 31 + radius;
    }
}
