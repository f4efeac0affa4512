package com.cydetec.sdk.analytics.visualmapping.internal.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves screenshots of the tool.
 */
public class ScreenshotTool {

    /**
     * Writes the bitmap to the file as PNG; returns the file, or null when the bitmap could not be
     * encoded.
     */
    public static File saveBitmapAsPng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        }
    }

    private ScreenshotTool() {
    }
}
