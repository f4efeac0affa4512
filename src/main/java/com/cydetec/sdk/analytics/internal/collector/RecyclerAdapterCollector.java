/*
 * Holds the highest item position bound for one RecyclerView adapter and hands it, with the
 * adapter, to the event dispatcher on report.
 */
package com.cydetec.sdk.analytics.internal.collector;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

class RecyclerAdapterCollector {
    /**
     * Starts at 0, so binding positions 3, 1, 7 leaves 7, and with no binds the report carries 0.
     */
    private int mMaxItemPosition = 0;
    private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;

    RecyclerAdapterCollector(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
    }

    void updateMaxPosition(int position) {
        if (position > mMaxItemPosition) {
            mMaxItemPosition = position;
        }
    }

    void report() {
        AnalyticsEventDispatcher.getInstance().onRecyclerAdapterEvent(mAdapter, mMaxItemPosition);
    }
}
