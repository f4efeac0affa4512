package com.cydetec.imageloader2.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * func:此转换会将图片居中裁剪为圆形（头像照片）
 */
public class PhotoCircleTransformation extends BitmapTransformation {
    private static final String ID = "com.cydetec.imageloader2.transform.PhotoCircleTransformation";

    public PhotoCircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
