package com.cydetec.imageselector.crop.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/** A file:// picture. */
public class ImageFileDecoder extends ImageDecoder {

    public ImageFileDecoder(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = getUri().getPath();
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }
}
