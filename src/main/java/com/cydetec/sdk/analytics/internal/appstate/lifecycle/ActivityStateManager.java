package com.cydetec.sdk.analytics.internal.appstate.lifecycle;

import android.app.Activity;

import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.common.dig.analytics.Monitor;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.dependency.AnalyticsEventDispatcherCallBack;

/**
 * Facade that extends AnalyticsStateManager but forwards every overridden query and event to the
 * shared AnalyticsStateManager.getInstance(), keeping no state of its own in these methods. Its
 * constructor moves the facade's app start/stop subscription from the shared Monitor to
 * AppStartStopMonitor. AnalyticsSdk uses it to report page shows. AnalyticsEventDispatcherManager
 * uses it to install itself as the shared manager's dispatcher callback.
 */
public class ActivityStateManager extends AnalyticsStateManager {

    private static final String TAG= "ActivityStateManager";

    /**
     * The holder class delays construction, and with it the monitor registration, until the first
     * call.
     */
    public static ActivityStateManager getInstance(){
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder{
        static ActivityStateManager sInstance = new ActivityStateManager();
    }

    private ActivityStateManager(){
        // Adds this facade to AppStartStopMonitor's callback list. onAppStart and onAppStop below
        // pass those notices on to the shared manager.
        AppStartStopMonitor.getInstance().registerCallback(this);
        // The base constructor registers this facade with Monitor too; the shared manager it
        // forwards to is registered there already, and each app start and stop would be reported
        // twice.
        Monitor.getInstance().unregisterCallback(this);
    }

    /**
     * Like every getter below, returns the shared manager's value at call time; nothing is cached
     * here.
     */
    @Override
    public ActivityStateBean getActivityState() {
        return AnalyticsStateManager.getInstance().getActivityState();
    }

    @Override
    public String getCurrentUiCode(){
        return AnalyticsStateManager.getInstance().getCurrentUiCode();
    }

    @Override
    public String getPreviousUiCode(){
        return AnalyticsStateManager.getInstance().getPreviousUiCode();
    }

    @Override
    public String getCurrentActivityClass(){
        return AnalyticsStateManager.getInstance().getCurrentActivityClass();
    }

    @Override
    public String getPreviousActivityClass(){
        return AnalyticsStateManager.getInstance().getPreviousActivityClass();
    }

    @Override
    public Activity getCurrentActivity(){
        return AnalyticsStateManager.getInstance().getCurrentActivity();
    }

    @Override
    public Activity getPreviousActivity(){
        return AnalyticsStateManager.getInstance().getPreviousActivity();
    }

    @Override
    public Activity getActivityByActivityId(String activityId){
        return AnalyticsStateManager.getInstance().getActivityByActivityId(activityId);
    }

    @Override
    public int getCurrentActivityState(){
        return AnalyticsStateManager.getInstance().getCurrentActivityState();
    }

    @Override
    public int getPreviousActivityState(){
        return AnalyticsStateManager.getInstance().getPreviousActivityState();
    }

    @Override
    public String getFromUicode(){
        return AnalyticsStateManager.getInstance().getFromUicode();
    }

    @Override
    public String getFromActivityClass(){
        return AnalyticsStateManager.getInstance().getFromActivityClass();
    }

    @Override
    public Activity getFromActivity(){
        return AnalyticsStateManager.getInstance().getFromActivity();
    }

    @Override
    public String getPreviousActivityUiCode(){
        return AnalyticsStateManager.getInstance().getPreviousActivityUiCode();
    }

    @Override
    public String getPreviousActivityClassByUicode(){
        return AnalyticsStateManager.getInstance().getPreviousActivityClassByUicode();
    }

    @Override
    public Activity getPreviousActivityByUicode(){
        return AnalyticsStateManager.getInstance().getPreviousActivityByUicode();
    }

    /**
     * Looks up the state of the given Activity instead of the current one.
     */
    @Override
    public ActivityStateBean getActivityState(Activity activity){
        return AnalyticsStateManager.getInstance().getActivityState(activity);
    }

    /**
     * AnalyticsSdk.notifyPageShown applies its debug misuse check before calling this.
     */
    @Override
    public void notifyPageShown(Activity mActivity){
        AnalyticsStateManager.getInstance().notifyPageShown(mActivity);
    }

    /**
     * The meaning of eventId is left to the shared manager.
     */
    @Override
    public void onActivityLifecycleEvent(Activity mActivity, int eventId) {
        AnalyticsStateManager.getInstance().onActivityLifecycleEvent(mActivity,eventId);
    }

    @Override
    public void onAppStart(){
        AnalyticsStateManager.getInstance().onAppStart();
    }

    @Override
    public void onAppStop(){
        AnalyticsStateManager.getInstance().onAppStop();
    }

    /**
     * The callback is handed to the shared manager, not kept on this facade.
     */
    public void setEventDispatcherCallBack(AnalyticsEventDispatcherCallBack analyticsEventDispatcherCallBack) {
        AnalyticsStateManager.getInstance().setAnalyticsEventDispatcherCallBack(analyticsEventDispatcherCallBack);
    }
}
