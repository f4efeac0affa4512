/*
 * Receives every hooked click, list, scroll, dialog and lifecycle callback, and passes each one on
 * to AnalyticsEventProcessor. For views, list items and compound buttons it first drops repeated
 * clicks found by DuplicateClickEventDetector. It also fires the optional pre-click hook. When the
 * app start/stop event type is "0", it starts the analytics upload and sends a local broadcast
 * after the processor has handled the event. When an activity leaves, PageDataManager is told
 * before the processor records the leave.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.ContextHolder;
import com.cydetec.sdk.analytics.dependency.AnalyticsOnClickListener;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.util.DuplicateClickEventDetector;

public class AnalyticsEventDispatcher implements AnalyticsViewEventsCallbacks, AnalyticsComponentLifecycleEventCallbacks {
    /**
     * Holder idiom: the singleton is built on the first getInstance call, and the JVM's class
     * initialization keeps that creation thread-safe.
     */
    private static class InstanceHolder {
        static AnalyticsEventDispatcher sInstance = new AnalyticsEventDispatcher();
    }

    public static AnalyticsEventDispatcher getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Private so getInstance is the only way to obtain the dispatcher.
     */
    private AnalyticsEventDispatcher() {
    }

    @Override
    public int onViewClickEvent(View view, View.OnClickListener listener) {
        // A repeated click returns 2 at once. Neither onPreClick nor the processor runs, so no
        // second event is queued.
        if (DuplicateClickEventDetector.isDuplicateClick(view)) {
            return 2;
        }
        // onPreClick runs only for listeners that implement AnalyticsOnClickListener. It runs
        // before the processor records the click.
        if (listener instanceof AnalyticsOnClickListener) {
            ((AnalyticsOnClickListener) listener).onPreClick(view);
        }
        return  AnalyticsEventProcessor.getInstance().onViewClickEvent(view, listener);
    }

    @Override
    public int onListItemClickEvent(AdapterView<? extends Adapter> parent, View view, int position, long id) {
        if (DuplicateClickEventDetector.isDuplicateClick(view)) {
            return 2;
        }
        return AnalyticsEventProcessor.getInstance().onListItemClickEvent(parent, view, position, id);
    }

    @Override
    public int onCompoundButtonCheckedChange(CompoundButton compoundButton, boolean b) {
        // Checked-state changes go through the same duplicate detector as clicks, keyed by the
        // button view.
        if (DuplicateClickEventDetector.isDuplicateClick(compoundButton)) {
            return 2;
        }
        return AnalyticsEventProcessor.getInstance().onCompoundButtonCheckedChange(compoundButton, b);
    }

    @Override
    public void onScrollViewEvent(ScrollView scrollView, int pos, boolean isDragging) {
        // Scroll and adapter-bind hooks have no duplicate filtering and no result to return.
        AnalyticsEventProcessor.getInstance().onScrollViewEvent(scrollView, pos, isDragging);
    }

    @Override
    public void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int position) {
        AnalyticsEventProcessor.getInstance().onListAdapterEvent(adapterView, adapter, position);
    }

    @Override
    public void onRecyclerAdapterEvent(RecyclerView.Adapter adapter, int position) {
        AnalyticsEventProcessor.getInstance().onRecyclerAdapterEvent(adapter, position);
    }

    @Override
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        // Dialog button clicks skip duplicate detection and go straight to the processor.
        return AnalyticsEventProcessor.getInstance().onDialogButtonClick(dialog, which);
    }

    @Override
    public void onAppStartStopEvent(String eventType) {
        // The processor runs first, so its postProcessAndSaveEvents call for an exit event happens
        // before the upload is started below.
        AnalyticsEventProcessor.getInstance().onAppStartStopEvent(eventType);
        if ("0".equalsIgnoreCase(eventType)) {
            Context context = ContextHolder.appContext();
            // 触发上传事件
            AnalyticsUploadManager.getInstance().startUploadAnalyticsData();

            // The broadcast goes through LocalBroadcastManager, so only receivers registered in
            // this process get the upload action.
            Intent intent = new Intent("sdk_cydetec_dig_upload_event_action");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String eventType) {
        // PageDataManager is notified before the processor queues the leave event and saves the
        // queue.
        if ("0".equalsIgnoreCase(eventType)) { // 页面即将进入后台
            PageDataManager.getInstance().beforeActivityLeave(activity);
        }
        AnalyticsEventProcessor.getInstance().onActivityEnterLeaveEvent(activity, eventType);
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String eventType) {
        AnalyticsEventProcessor.getInstance().onPageEnterLeaveEvent(activity, eventType);
    }
}
