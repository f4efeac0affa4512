package com.cydetec.imageselector.utils;

import android.graphics.Bitmap;

import com.cydetec.common.utils.base.BitmapUtil;

/**
 * Picture transforms of the edit page.
 */
public class MediaUtils {

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return BitmapUtil.rotate(bitmap, degrees);
    }
}
