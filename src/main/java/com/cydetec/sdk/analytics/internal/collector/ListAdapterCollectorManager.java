/*
 * Tracks, per AdapterView, the highest item position whose view a list adapter was asked to
 * create, and reports it when the activity leaves. Each getView callback climbs from the parent
 * view to the nearest enclosing AdapterView and keys a collector by that view's identity hash. It
 * creates the collector on first sight and raises its maximum position. beforeActivityLeave then
 * asks every collector to report and empties the map, so the next activity starts with none.
 * Callbacks whose parent has no AdapterView ancestor are logged and dropped.
 */
package com.cydetec.sdk.analytics.internal.collector;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;

public class ListAdapterCollectorManager {
    private static final String TAG = "ListAdapterCollectorMan";

    /**
     * Keyed by System.identityHashCode of the AdapterView; a later adapter shown in the same
     * AdapterView reuses the collector built with the first adapter.
     */
    private final SparseArray<ListAdapterCollector> mListCollector = new SparseArray<>();

    public void onListAdapterGetView(Adapter adapter, ViewGroup parentView, int position) {
        AdapterView adapterView = findAdapterView(parentView);
        if (adapterView == null) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.e(TAG, "Adapter(%s) not attached to AdapterView, not collecting this AdapterView(ListView), parentView: %s",
                        AnalyticsTools.getClassName(adapter), AnalyticsTools.getClassName(parentView));
            }
            return;
        }
        int adapterViewId = System.identityHashCode(adapterView);
        ListAdapterCollector collector = mListCollector.get(adapterViewId);
        if (collector == null) {
            collector = new ListAdapterCollector(adapterView, adapter);
            mListCollector.put(adapterViewId, collector);
        }
        collector.updateMaxPosition(position);
    }

    void beforeActivityLeave() {
        // Reports in index order and then clears, so a second call with no getView callbacks in
        // between reports nothing.
        int size = mListCollector.size();
        for (int i = 0; i < size; i++) {
            ListAdapterCollector listAdapterCollector = mListCollector.valueAt(i);
            listAdapterCollector.report();
        }
        mListCollector.clear();
    }

    /**
     * Walks up the parent chain and returns the nearest enclosing AdapterView, or null if none.
     */
    private static AdapterView findAdapterView(ViewGroup parentView) {
        // Starts at parentView itself, so a parentView that is an AdapterView is returned
        // directly; the loop stops at the first parent that is not a ViewGroup, such as the view
        // root or null.
        ViewParent parent = parentView;
        while (parent instanceof ViewGroup) {
            if (parent instanceof AdapterView) {
                return (AdapterView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
