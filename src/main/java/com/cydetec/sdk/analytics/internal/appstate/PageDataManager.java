/*
 * Keeps one PageCollectorGroup per live Activity, created the first time a scroll view, list
 * adapter or RecyclerView holder from that Activity reports in. Views are mapped to their Activity
 * through AnalyticsTools, and calls whose view has no Activity are ignored. An entry is removed
 * when onActivityDestroyed runs. Because the map holds Activities weakly, an entry also disappears
 * once its Activity is garbage-collected. The single instance is built on the first getInstance
 * call through the holder class.
 */
package com.cydetec.sdk.analytics.internal.appstate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.analytics.internal.collector.PageCollectorGroup;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.utils.ScrollViewCollector;

import java.util.WeakHashMap;

/**
 * 页面埋点配置数据的生命周期管理者。
 * 请保证需要使用时调用本类时，需有对应的Activity实例存在。
 */
public class PageDataManager {
    private static final String TAG = "PageDataManager";

    /**
     * Keys are weak but values are strong. A group that referenced its own Activity would keep its
     * entry from ever being cleared.
     */
    private final WeakHashMap<Activity, PageCollectorGroup> mCollectorGroup;

    public static PageDataManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        static PageDataManager sInstance = new PageDataManager();
    }

    private PageDataManager() {
        mCollectorGroup = new WeakHashMap<>();
    }

    public ScrollViewCollector obtainScrollCollector(ScrollView scrView) {
        PageCollectorGroup collectorGroup = obtainCollectorGroup(scrView);
        // Null when the ScrollView cannot be traced to an Activity.
        if(collectorGroup == null) {
            return null;
        }
        return collectorGroup.mScrollViewCollectorManager.obtainScrollCollector(scrView);
    }

    public void onListAdapterGetView(Adapter adapter, ViewGroup parent, int position) {
        PageCollectorGroup collectorGroup = obtainCollectorGroup(parent);
        if(collectorGroup == null) {
            return;
        }
        collectorGroup.mListAdapterCollectorManager.onListAdapterGetView(adapter, parent, position);
    }

    public void onBindViewHolder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> ada, RecyclerView.ViewHolder holder, int position){
        // The holder's itemView is what ties the bound item to its Activity.
        PageCollectorGroup collectorGroup = obtainCollectorGroup(holder.itemView);
        if(collectorGroup != null){
            collectorGroup.mRecyclerCollectorManager.onBindViewHolder(ada,holder,position);
        }
    }

    public void beforeActivityLeave(Activity act) {
        // Never null here, because the Activity overload creates a missing group. Leaving a page
        // that collected nothing still creates a group and then notifies it.
        obtainCollectorGroup(act).beforeActivityLeave();
    }

    public void onActivityDestroyed(Activity act) {
        mCollectorGroup.remove(act);
    }


    private PageCollectorGroup obtainCollectorGroup(View view) {
        Activity activity = AnalyticsTools.getCurrentActivity(view);
        if(activity == null) {
            return null;
        }
        return obtainCollectorGroup(activity);
    }

    private PageCollectorGroup obtainCollectorGroup(Activity activity) {
        PageCollectorGroup collectorGroup = mCollectorGroup.get(activity);
        if(collectorGroup == null) {
            // The page id is fixed when the group is created. A group that already exists keeps
            // the id it was given.
            String pageId = AnalyticsTools.getUiCodeOrClassName(activity);
            collectorGroup = new PageCollectorGroup(pageId);
            mCollectorGroup.put(activity, collectorGroup);
        }
        return collectorGroup;
    }
}
