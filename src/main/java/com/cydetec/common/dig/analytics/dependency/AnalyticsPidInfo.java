package com.cydetec.common.dig.analytics.dependency;

/**
 * Implemented by a page that gives its product id (pid) at run time.
 */
public interface AnalyticsPidInfo {
    String getAnalyticsPid();
}
