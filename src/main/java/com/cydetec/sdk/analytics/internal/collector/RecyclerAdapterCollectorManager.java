/*
 * Tracks the deepest bound position per RecyclerView, identified by a string id derived from the
 * adapter, and reports it when the activity leaves. onBindViewHolder resolves the id and drops the
 * event if resolution throws or yields an empty id. Otherwise it creates or updates the collector
 * for that id. beforeActivityLeave reports and clears all collectors, but does nothing when the
 * RecyclerView library is flagged unavailable.
 */
package com.cydetec.sdk.analytics.internal.collector;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adapter + ViewHolder 模式
 */
public class RecyclerAdapterCollectorManager {
    private static final String TAG = "RecyclerAdapterCollectorManager";

    /**
     * Hashtable gives synchronized get and put; the key is the RecyclerView id string, and each
     * collector keeps the adapter from its first bind.
     */
    private final Map<String, RecyclerAdapterCollector> mRecyclerCollector = new Hashtable<>();

    public void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder viewHolder, int position) {
        String recyclerViewId = null;
        // Any Throwable from resolving the id ends the call without recording the position.
        try {
            recyclerViewId = AnalyticsTools.getRecyclerViewIdFromAdapter(adapter);
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onBindViewHolder e:" + e);
            }
            return;
        }
        if (TextUtils.isEmpty(recyclerViewId)) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.e(TAG, "%s do not provide any id info, ignored", adapter.getClass().getName());
            }
            return;
        }

        RecyclerAdapterCollector collector = mRecyclerCollector.get(recyclerViewId);
        if (collector == null) {
            collector = new RecyclerAdapterCollector(adapter);
            mRecyclerCollector.put(recyclerViewId, collector);
        }
        collector.updateMaxPosition(position);
    }

    /**
     * Reports every collected RecyclerView and clears the collectors.
     */
    void beforeActivityLeave() {
        // When unavailable, collectors are neither reported nor cleared and stay in the map.
        if (!ViewIdExtractor.RECYCLER_VIEW_AVAILABLE) {
            return;
        }
        for (RecyclerAdapterCollector collector : mRecyclerCollector.values()) {
            collector.report();
        }
        mRecyclerCollector.clear();
    }
}
