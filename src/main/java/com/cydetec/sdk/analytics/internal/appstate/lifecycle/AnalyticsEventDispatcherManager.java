package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;

import com.cydetec.common.dig.analytics.dependency.AnalyticsEventDispatcherCallBack;
import com.cydetec.common.dig.refer.DigClient;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;
import com.cydetec.sdk.analytics.internal.processor.AnalyticsEventDispatcher;

/**
 * Receives callbacks from the shared analytics state manager once register has installed it, and
 * routes each one. Enter/leave and app start/stop events go to AnalyticsEventDispatcher with their
 * type reduced to "0" or "1". Page-shown notices go to DigClient. Leave and destroy notices go to
 * PageDataManager. AnalyticsSdk calls register during init unless sensors initialization is
 * skipped.
 */
public class AnalyticsEventDispatcherManager implements AnalyticsEventDispatcherCallBack {

    public static AnalyticsEventDispatcherManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        static AnalyticsEventDispatcherManager sInstance = new AnalyticsEventDispatcherManager();
    }

    /**
     * Until this runs, the shared manager does not call any of the methods below on this instance.
     */
    public void register(){
        ActivityStateManager.getInstance().setEventDispatcherCallBack(this);
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String type) {
        // Only "0" passes through as "0". Any other value, null included, becomes "1", so "2" is
        // reported as "1".
        if(type != null && type.equals("0")){
            AnalyticsEventDispatcher.getInstance().onPageEnterLeaveEvent(activity, "0");
        }else {
            AnalyticsEventDispatcher.getInstance().onPageEnterLeaveEvent(activity, "1");
        }
    }

    /**
     * 通知页面切到前台了，使调用者能主动触发页面展现事件
     */
    @Override
    public void notifyPageShown(Activity act) {
        DigClient.notifyPageShown(act);
    }

    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String type) {
        // Same rule as for pages: only "0" stays "0", and everything else is sent as "1".
        if(type != null && type.equals("0")){
            AnalyticsEventDispatcher.getInstance().onActivityEnterLeaveEvent(activity, "0");
        }else {
            AnalyticsEventDispatcher.getInstance().onActivityEnterLeaveEvent(activity, "1");
        }
    }

    @Override
    public void onAppStartStopEvent(String type) {
        // The default here is the reverse of the enter/leave methods. Only "1" passes through, and
        // any other value, null included, becomes "0".
        if(type != null && type.equals("1")){
            AnalyticsEventDispatcher.getInstance().onAppStartStopEvent("1");
        }else {
            AnalyticsEventDispatcher.getInstance().onAppStartStopEvent("0");
        }
    }

    @Override
    public void beforeActivityLeave(Activity activity) {
        // Lets the page's collectors act before it is left. A group is created first if none
        // existed.
        PageDataManager.getInstance().beforeActivityLeave(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the page's collector group so its data does not outlive the Activity.
        PageDataManager.getInstance().onActivityDestroyed(activity);
    }
}
