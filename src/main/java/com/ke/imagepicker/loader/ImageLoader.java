/*
 * Loads an image path into an ImageView at a given width and height, either as a preview or
 * normally. It is Serializable so an implementation can be put in a Bundle.
 */
package com.ke.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();

}
