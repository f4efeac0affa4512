package com.cydetec.sdk.analytics.utils;

import android.widget.ScrollView;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

/**
 * Collects a page's ScrollView: when the page is left, its scroll position is recorded.
 */
public class ScrollViewCollector {
    private final ScrollView mScrollView;

    public ScrollViewCollector(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void report() {
        AnalyticsEventDispatcher.getInstance().onScrollViewEvent(mScrollView, mScrollView.getScrollY(), false);
    }
}
