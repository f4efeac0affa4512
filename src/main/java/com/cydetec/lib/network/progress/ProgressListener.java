package com.cydetec.lib.network.progress;

/**
 * The network library's progress listener: that of the HTTP service, under this package's name.
 */
public interface ProgressListener extends com.cydetec.httpservice.interceptor.progress.ProgressListener {
}
