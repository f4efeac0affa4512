package com.bk.dynamic.core;

/**
 * Called when a template has to be fetched before it can render.
 */
public interface IDownloadStart {
    void downloadStart();
}
