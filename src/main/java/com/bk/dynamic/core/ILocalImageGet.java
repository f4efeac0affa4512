package com.bk.dynamic.core;

/**
 * Makes a template image from a local source; returns false when the url is not its own.
 */
public interface ILocalImageGet {
    boolean createBitmap(String url, OnBitmapLoadResult result);
}
