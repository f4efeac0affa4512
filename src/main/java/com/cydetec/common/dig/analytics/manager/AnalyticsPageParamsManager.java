/*
 * Keeps a parameter map for each activity in a weakly keyed map, with a single entry under
 * "uniqids" holding a copy-on-write list of UniqIdBean records. Both methods are synchronized on
 * the singleton and create the map and the list lazily. getPageUniqIds hands out the live list,
 * and setPageUniqIds appends to that same list.
 */
package com.cydetec.common.dig.analytics.manager;

import android.app.Activity;

import com.cydetec.common.dig.analytics.bean.UniqIdBean;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsPageParamsManager {

    private static class InstanceHolder {
        final static AnalyticsPageParamsManager sInstance = new AnalyticsPageParamsManager();
    }

    public static AnalyticsPageParamsManager getInstance() {
        return AnalyticsPageParamsManager.InstanceHolder.sInstance;
    }

    private static final String TAG = "AnalyticsPageParamsManager";
    /**
     * Weak keys let an activity's parameters go away once the activity is garbage collected.
     */
    private final WeakHashMap<Activity, Map<String, Object>> mWeakActivityParamsMap = new WeakHashMap<>();

    public static final String KEY_UNIQIDS = "uniqids";

    private AnalyticsPageParamsManager() {
    }

    /**
     * Returns the stored list instance itself, so later appends by setPageUniqIds are visible to
     * the caller; copy-on-write lets callers iterate while others append. A null activity returns
     * null and creates nothing.
     */
    public synchronized CopyOnWriteArrayList<UniqIdBean> getPageUniqIds(Activity activity) {
        if (activity == null) {
            return null;
        }
        Map<String, Object> params = mWeakActivityParamsMap.get(activity);
        if (params == null) {
            params = new HashMap<>(1);
            mWeakActivityParamsMap.put(activity, params);
        }
        CopyOnWriteArrayList<UniqIdBean> ids = (CopyOnWriteArrayList<UniqIdBean>) params.get(KEY_UNIQIDS);
        if (ids == null) {
            ids = new CopyOnWriteArrayList<>();
            params.put(KEY_UNIQIDS, ids);
        }
        return ids;
    }

    /**
     * Each call appends a new bean, even when the same uiCode and pid pair is already in the list.
     */
    public synchronized void setPageUniqIds(Activity activity, String uiCode, String pid) {
        Map<String, Object> params = mWeakActivityParamsMap.get(activity);
        if (params == null) {
            params = new HashMap<>(1);
            mWeakActivityParamsMap.put(activity, params);
        }
        if (params.get(KEY_UNIQIDS) == null) {
            params.put(KEY_UNIQIDS, new CopyOnWriteArrayList<UniqIdBean>());
        }
        ((CopyOnWriteArrayList<UniqIdBean>) params.get(KEY_UNIQIDS)).add(new UniqIdBean(uiCode, pid));
    }
}
