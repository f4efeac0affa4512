package com.cydetec.imageselector.rxbus.event;

import android.graphics.Bitmap;

/** A photo was taken (or picked for preview): it opens the edit page. */
public class MediaTakePhotoCropEvent {
    private final Bitmap bitmap;

    public MediaTakePhotoCropEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
