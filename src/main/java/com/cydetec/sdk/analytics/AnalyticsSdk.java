/*
 * Holds the SDK's process-wide configuration in static fields and is the entry point that host
 * code calls. Every init overload ends in the four-argument form. That form checks its arguments
 * and stores the dependency and interceptor. It can also wire the sensors module and the
 * dispatcher callback. It then copies the debug and analytics switches into LJAnalyticsLog and
 * ViewTrackerConfig. Later calls depend on init having run: getDependency and getInterceptor
 * return null before it, listeners are only accepted once init has turned analytics on, and
 * notifyPageShown only checks the activity type when a dependency is present. recordEvent turns a
 * string map into a stored event bean.
 */
package com.cydetec.sdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.prirevio.viewtracker.internal.globals.ViewTrackerConfig;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.sdk.analytics.dependency.AnalyticsInputEventListener;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.exception.AnalyticsMisuseException;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.AnalyticsEventDispatcherManager;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * 数据收集SDK，主入口
 */
public class AnalyticsSdk {
    private static final String TAG = "AnalyticsSdk";


    /**
     * Set only by init. Read by getDependency, by the debug check in notifyPageShown and by init
     * itself for the log and tracker switches.
     */
    private static AnalyticsSdkDependency sAnalyticsSdkDependency;

    /**
     * Stays null when the two-argument init is used, because that overload passes null.
     */
    private static Interceptor sInterceptor;

    /**
     * Created on the first accepted listener, so it is null until then.
     */
    private static List<AnalyticsInputEventListener> sListenerList;

    /**
     * Not touched by init; it changes only through setAppSupportTraceVersion2.
     */
    private static boolean isAppSupportTraceVersion2 = false;

    /**
     * <pre>
     * 此方法自带参数合法性检查，非法参数将抛出异常，请妥善处理。
     *
     * 此方法无论是否使用数据收集，都加载神策模块。
     * </pre>
     * @param context   {@link Application}.
     * @param dependency 数据收集SDK的依赖项，请配置正确的数据。
     */
    public static void init(Context context, AnalyticsSdkDependency dependency) {
        init(context, dependency, null);
    }



    /**
     * <pre>
     * 此方法自带参数合法性检查，非法参数将抛出异常，请妥善处理。
     *
     * 此方法无论是否使用数据收集，都加载神策模块。
     * </pre>
     * @param context {@link Application}.
     * @param dependency 数据收集SDK的依赖项，请配置正确的数据。
     * @param interceptor okhttp的拦截器，用来发送数据。
     */
    public static void init(Context context, AnalyticsSdkDependency dependency, Interceptor interceptor) {
        init(context, dependency, interceptor, false);
    }

    /**
     * <pre>
     * 此方法自带参数合法性检查，非法参数将抛出异常，请妥善处理。
     * </pre>
     * @param context {@link Application}.
     * @param dependency 数据收集SDK的依赖项，请配置正确的数据。
     * @param interceptor okhttp的拦截器，用来发送数据.
     * @param ignoreSensorsInitialize 是否屏蔽神策初始化.
     */
    public static void init(Context context, AnalyticsSdkDependency dependency, Interceptor interceptor, boolean ignoreSensorsInitialize) {

        // With the flag set, context is not null-checked, and neither the sensors module nor the
        // dispatcher callback is set up here.
        if(ignoreSensorsInitialize){
            AnalyticsTools.requireParamNonNull(dependency);
            sAnalyticsSdkDependency = dependency;
            sInterceptor = interceptor;
        }else {
            AnalyticsTools.requireParamNonNull(context);
            AnalyticsTools.requireParamNonNull(dependency);
            sAnalyticsSdkDependency = dependency;
            sInterceptor = interceptor;
            // Creates the sensors singleton and installs AnalyticsEventDispatcherManager as the
            // shared state manager's dispatcher callback. Lifecycle-driven page and app events
            // reach the dispatcher only after this.
            loadSensorsAndRegisterLifecycleCallbacks(context);
        }
        // This flag also gates the log line in recordEvent.
        LJAnalyticsLog.LOG =sAnalyticsSdkDependency.isDebug();
        // Exposure tracking is always switched on here. Logging follows isDebug and collection
        // follows useAnalytics; the collection flag later decides whether
        // addAnalyticsInputEventListener keeps a listener.
        AnalyticsSdk.switchTrackerExposureFeature(context, true, sAnalyticsSdkDependency.isDebug(),
                sAnalyticsSdkDependency.useAnalytics());
    }

    /**
     * <pre>
     * 开启埋点曝光功能。
     * </pre>
     *
     * @param context            {@link Context}.
     * @param trackerExposureOpen 是否开启埋点曝光功能，true 开启，false 不开启
     * @param logOpen             是否开启日志，true 开启，false 不开启
     * @param analyticsOpen        是否开启数据收集，true 开启，false 不开启
     */
    public static void switchTrackerExposureFeature(Context context, boolean trackerExposureOpen, boolean logOpen, boolean analyticsOpen) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not held in the static config.
        ViewTrackerConfig.mApplication = context.getApplicationContext();
        ViewTrackerConfig.trackerExposureOpen = trackerExposureOpen;
        ViewTrackerConfig.logOpen = logOpen;
        ViewTrackerConfig.analyticsOpen = analyticsOpen;
    }


    public static void loadSensorsAndRegisterLifecycleCallbacks(Context context) {
        // Called only to create the sensors singleton; the returned instance is discarded.
        MySensorsDataAPI.getInstance();
        AnalyticsEventDispatcherManager.getInstance().register();
    }

    public static AnalyticsSdkDependency getDependency() {
        return sAnalyticsSdkDependency;
    }

    public static void addAnalyticsInputEventListener(AnalyticsInputEventListener listener){
        // A listener added while analytics is off, including before init, is dropped without
        // notice. Adding the same listener twice stores it twice, because ArrayList allows
        // duplicates.
        if(ViewTrackerConfig.analyticsOpen){
            if(sListenerList == null){
                sListenerList = new ArrayList<>();
            }
            sListenerList.add(listener);
        }
    }

    /**
     * Returns the live list, not a copy, or null if no listener was ever accepted; callers must
     * check for null.
     */
    public static List<AnalyticsInputEventListener> getAnalyticsInputEventListener(){
        return sListenerList;
    }
    /**
     * 通知页面切到前台了，使调用者能主动触发页面展现事件
     * @param activity Activity
     */
    public static void notifyPageShown(Activity activity) {
        AnalyticsTools.requireParamNonNull(activity);
        // The misuse check runs only when a dependency is set and reports debug. Otherwise a
        // non-multi-page activity is forwarded without complaint.
        if(getDependency() != null && getDependency().isDebug() && !AnalyticsTools.isMultiPageActivity(activity)){
            throw new AnalyticsMisuseException(String.format(Locale.ROOT, "Activity %s is not a multi-page activity", AnalyticsTools.getClassName(activity)));
        }
        ActivityStateManager.getInstance().notifyPageShown(activity);
    }


    /**
     * 对外部用户提供的事件记录方法
     * @param mEventId 事件ID
     * @param map 事件参数，不得为空
     */
    public static void recordEvent(String mEventId, Map<String,String> map) {
        AnalyticsTools.requireParamNonNull(mEventId);
        AnalyticsTools.requireParamNonNull(map);

        if(LJAnalyticsLog.LOG)  LJAnalyticsLog.d(TAG, "recordEvent, eventId: %s, data: %s", mEventId, map.toString());
        // The bean comes prepared for external events; only the event id and the data are filled
        // in below.
        AnalyticsEventBean bean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        bean.mEventId = mEventId;
        // Each map entry becomes one string property, so {"k":"v"} gives a property k with value
        // v. An empty map gives an event with no data.
        for(Map.Entry<String, String> entry : map.entrySet()) {
            bean.mEventData.addProperty(entry.getKey(), entry.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(bean);
    }

    public static Interceptor getInterceptor(){
        return sInterceptor;
    }

    public static boolean isAppSupportTraceVersion2() {
        return isAppSupportTraceVersion2;
    }

    public static void setAppSupportTraceVersion2(boolean isAppSupportTraceVersion2) {
        AnalyticsSdk.isAppSupportTraceVersion2 = isAppSupportTraceVersion2;
    }
}
