package com.cydetec.sdk.analytics.internal.collector;

import android.widget.ScrollView;

import com.cydetec.sdk.analytics.utils.ScrollViewCollector;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One collector per ScrollView of a page.
 */
public class ScrollViewCollectorManager {
    private final Map<ScrollView, ScrollViewCollector> mScrollCollector = new WeakHashMap<>();

    public ScrollViewCollector obtainScrollCollector(ScrollView scrollView) {
        ScrollViewCollector collector = mScrollCollector.get(scrollView);
        if (collector == null) {
            collector = new ScrollViewCollector(scrollView);
            mScrollCollector.put(scrollView, collector);
        }
        return collector;
    }

    /**
     * Reports each scroll view once, then clears.
     */
    void beforeActivityLeave() {
        for (ScrollViewCollector collector : mScrollCollector.values()) {
            collector.report();
        }
        mScrollCollector.clear();
    }
}
