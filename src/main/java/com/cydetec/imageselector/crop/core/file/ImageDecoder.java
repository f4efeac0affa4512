package com.cydetec.imageselector.crop.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** Decodes the picture that the edit screen's uri names. */
public abstract class ImageDecoder {

    private final Uri uri;

    public ImageDecoder(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** With inJustDecodeBounds only the options' size is filled and null is returned. */
    public abstract Bitmap decode(BitmapFactory.Options options);
}
