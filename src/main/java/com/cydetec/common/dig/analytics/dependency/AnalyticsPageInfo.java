package com.cydetec.common.dig.analytics.dependency;

/**
 * Implemented by a page (also one activity showing several pages) that gives its page id (ui code)
 * at run time.
 */
public interface AnalyticsPageInfo {
    String getAnalyticsPageId();
}
