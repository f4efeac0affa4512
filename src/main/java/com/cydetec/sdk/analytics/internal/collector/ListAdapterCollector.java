package com.cydetec.sdk.analytics.internal.collector;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

/**
 * Tracks the highest position an AdapterView's adapter was asked for, so one event per list can be
 * sent when the page is left.
 */
class ListAdapterCollector {
    private int mMaxItemPosition = 0;
    private final AdapterView mAdapterView;
    private final Adapter mAdapter;

    ListAdapterCollector(AdapterView adapterView, Adapter adapter) {
        mAdapterView = adapterView;
        mAdapter = adapter;
    }

    void updateMaxPosition(int position) {
        if (position > mMaxItemPosition) {
            mMaxItemPosition = position;
        }
    }

    void report() {
        AnalyticsEventDispatcher.getInstance().onListAdapterEvent(mAdapterView, mAdapter, mMaxItemPosition);
    }
}
