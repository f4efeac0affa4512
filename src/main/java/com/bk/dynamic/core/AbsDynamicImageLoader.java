package com.bk.dynamic.core;

import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;

/**
 * A network image loader the app hands to DynamicManager; it loads the images of the templates.
 */
public abstract class AbsDynamicImageLoader implements ImageLoader.IImageLoaderAdapter {
}
