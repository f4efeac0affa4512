package com.bk.dynamic.core;

/**
 * End of an action; errorCode 0 is success, otherwise a DownloadErrorCode.
 */
public interface IActEnd<T> {
    void onDone(int errorCode, T item);
}
