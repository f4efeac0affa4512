package com.cydetec.photocollection;

import android.graphics.Bitmap;

import com.cydetec.imageselector.utils.CameraUtils;

/**
 * The photo pages' camera helpers: those of the picker's CameraUtils, with the back camera as the
 * default for turning a photo upright.
 */
public class CameraHelper extends CameraUtils {

    public static Bitmap rotateBitmapToRightPosition(Bitmap bitmap, int degrees) {
        return rotateBitmapToRightPosition(bitmap, degrees, false);
    }
}
