package com.cydetec.imageselector.crop.core;

/** What a touch on the edit view does. */
public enum ImageMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
