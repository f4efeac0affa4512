package com.cydetec.qrcode;

import android.graphics.BitmapFactory;

/**
 * Bitmap sizing for the scan view's picture decoding.
 */
public class BitmapUtils {

    /**
     * Sets the power-of-two inSampleSize that brings the longer side of the options' bounds to at
     * most maxSize pixels (1 for unknown bounds).
     */
    public static BitmapFactory.Options calculateOptions(BitmapFactory.Options options, int maxSize) {
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > maxSize) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return options;
    }
}
