/*
 * Converts hooked UI and lifecycle callbacks into analytics records kept in one shared
 * AnalyticsEventQueue. Every handler returns early while ViewTrackerConfig.analyticsOpen is false.
 * Otherwise it builds a base bean (activity state plus longitude/latitude), adds the view id and
 * merged page/view extra params, and wraps them in a typed event. That event fills a fresh
 * AnalyticsEventBean from StorageUtils, which is appended to mEventQueue. Click, item-click,
 * check-change and exposure events are also handed to VisualMappingBridge, and its result is
 * turned into the hook result by getHookResult. Leave and exit events (type "0") make the queue
 * post-process and save what it holds.
 */
package com.cydetec.sdk.analytics.internal.processor;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.viewtracker.internal.globals.ViewTrackerConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.event.AnalyticsComponentLifecycleEventCallbacks;
import com.cydetec.sdk.analytics.internal.event.AnalyticsViewEventsCallbacks;
import com.cydetec.sdk.analytics.internal.event.AppStartStopEvent;
import com.cydetec.sdk.analytics.internal.event.CompoundButtonCheckChangeEvent;
import com.cydetec.sdk.analytics.internal.event.DialogButtonClickEvent;
import com.cydetec.sdk.analytics.internal.event.ListScrollEvent;
import com.cydetec.sdk.analytics.internal.event.ListViewOnItemClickEvent;
import com.cydetec.sdk.analytics.internal.event.PageEnterLeaveEvent;
import com.cydetec.sdk.analytics.internal.event.ViewClickEvent;
import com.cydetec.sdk.analytics.internal.event.ViewExposeEvent;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.tag.ViewIdExtractor;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.analytics.internal.visualmapping.VisualMappingBridge;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.util.Locale;
import java.util.Map;

public class AnalyticsEventProcessor implements AnalyticsViewEventsCallbacks, AnalyticsComponentLifecycleEventCallbacks {
    private static final String TAG = "AnalyticsEventProcessor";

    private static class InstanceHolder {
        static AnalyticsEventProcessor sInstance = new AnalyticsEventProcessor();
    }

    public static AnalyticsEventProcessor getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The mapping bridge is looked up once, when the singleton is built.
     */
    private VisualMappingBridge mMappingBridge = VisualMappingBridge.getInstance();
    /**
     * One queue shared by every handler. Events are appended in the order the callbacks arrive.
     */
    private final AnalyticsEventQueue mEventQueue = new AnalyticsEventQueue();

    private AnalyticsEventProcessor() {
    }

    @Override
    public int onViewClickEvent(View view, View.OnClickListener listener) {
        // Disabled tracking returns 0 here without consulting the bridge. The dialog handler
        // instead returns 2 in that case.
        if (!ViewTrackerConfig.analyticsOpen) {
            return 0;
        }

        // This can be null (null view, or any exception while collecting view info). It is passed
        // to the event as is.
        ViewEventBasicBean viewClickBasicBean = getViewClickBasicBean(view);
        ViewClickEvent viewClickEvent = new ViewClickEvent(viewClickBasicBean);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "ViewOnClick: " + viewClickEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        viewClickEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        // The bridge result is normalized: 1 stays 1 and any other value becomes 2.
        return getHookResult(mMappingBridge.handleClickEvent(view, viewClickEvent));
    }

    @Override
    public int onListItemClickEvent(AdapterView<? extends Adapter> parent, View view, int position, long id) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return 0;
        }

        ViewEventBasicBean viewClickBasicBean = getViewClickBasicBean(view);
        // The XPath comes from the parent AdapterView, while the base bean comes from the clicked
        // item view.
        ViewIdExtractor.ViewIdInfo viewIdInfo = ViewIdExtractor.getViewIdInfo(parent);
        ListViewOnItemClickEvent listViewOnItemClickEvent = new ListViewOnItemClickEvent(viewClickBasicBean, viewIdInfo.mXPath);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, listViewOnItemClickEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        listViewOnItemClickEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        return getHookResult(mMappingBridge.handleListItemClickEvent(parent, view, listViewOnItemClickEvent));
    }

    @Override
    public int onCompoundButtonCheckedChange(CompoundButton compoundButton, boolean b) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return 0;
        }

        ViewEventBasicBean viewClickBasicBean = getViewClickBasicBean(compoundButton);
        // b is the new checked state reported by the CompoundButton listener.
        CompoundButtonCheckChangeEvent compoundButtonCheckChangeEvent = new CompoundButtonCheckChangeEvent(viewClickBasicBean, b);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, compoundButtonCheckChangeEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        compoundButtonCheckChangeEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        return getHookResult(mMappingBridge.handleCompoundButtonCheckChangeEvent(compoundButton, compoundButtonCheckChangeEvent));
    }

    @Override
    public void onScrollViewEvent(ScrollView scrollView, int pos, boolean isDragging) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        // An explicit null check exists only here. Other view handlers rely on getViewBasicBean
        // returning null.
        if (scrollView == null) return;
        ViewEventBasicBean viewClickBasicBean = getViewClickBasicBean(scrollView);
        // The drag flag is stored as an int: true gives 1 and false gives 0.
        ListScrollEvent listScrollEvent = ListScrollEvent.newScrollViewEvent(viewClickBasicBean, pos, isDragging ? 1 : 0);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "ScrollView: " + listScrollEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        listScrollEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
    }

    @Override
    public void onListAdapterEvent(AdapterView adapterView, Adapter adapter, int position) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        // The AdapterView itself supplies the id and params, using the click param type 1.
        ViewEventBasicBean viewClickBasicBean = getViewClickBasicBean(adapterView);
        ListScrollEvent listScrollEvent = ListScrollEvent.newListEvent(viewClickBasicBean, position);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "ListView: " + listScrollEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        listScrollEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
    }

    @Override
    public void onRecyclerAdapterEvent(@SuppressWarnings("rawtypes") RecyclerView.Adapter adapter, int position) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        // There is no view or activity here, so the base bean uses ActivityStateManager's current
        // state.
        EventBasicBean eventBasicBean = getEventBasicBeanByActivity(null);
        // Any Throwable from id extraction, extra params or queueing drops this event; it is only
        // logged when LOG is on.
        try {
            String viewId = AnalyticsTools.getRecyclerViewIdFromAdapter(adapter);
            // 获取adapter中的附加参数
            JsonObject jExtraParams = AnalyticsUtils.getExtraParams(adapter, 3);
            // Unlike the view handlers, the id here is a string taken from the adapter, and param
            // type 3 is used.
            ViewEventBasicBean viewBasicBean = new ViewEventBasicBean(eventBasicBean, viewId, jExtraParams);

            ListScrollEvent listScrollEvent = ListScrollEvent.newListEvent(viewBasicBean, position);
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.d(TAG, "RecyclerView: " + listScrollEvent.toString());
            }

            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            listScrollEvent.fillAnalyticsEventField(eventBean);
            mEventQueue.addInputEvent(eventBean);
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onBindViewHolder e:" + e);
            }
        }
    }

    @Override
    public int onDialogButtonClick(DialogInterface dialog, int which) {
        if (!ViewTrackerConfig.analyticsOpen) {
            // Dialog clicks return 2 whether tracking is off or the event was recorded, so they
            // are never intercepted.
            return 2;
        }

        EventBasicBean eventBasicBean = getEventBasicBeanByActivity(null);
        // which is the DialogInterface button value passed to onClick.
        DialogButtonClickEvent dialogButtonClickEvent = new DialogButtonClickEvent(eventBasicBean, which);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, dialogButtonClickEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        dialogButtonClickEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        return 2;
    }

    @Override
    public void onAppStartStopEvent(String eventType) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        EventBasicBean eventBasicBean = getEventBasicBeanByActivity(null);
        AppStartStopEvent appStartStopEvent = new AppStartStopEvent(eventBasicBean, eventType);

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, appStartStopEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        appStartStopEvent.fillAnalyticsEventField(eventBean);

        // Start event "1": the first-time flag is read and cleared, so only the first start seen
        // with the flag set is marked "1". Later starts get "0".
        if (TextUtils.equals(eventType, "1")) {
            // App冷启动标志
            if (MySensorsDataAPI.getInstance().isFirstTime()) {
                eventBean.mIsFirstTime = "1";
                MySensorsDataAPI.getInstance().setIsFirstTime(false);
            } else {
                eventBean.mIsFirstTime = "0";
            }

            // App热启动标志
            if (!MySensorsDataAPI.getInstance().getResumeFromBackground()) {
                // The first start while the resume flag is false is marked "0" and sets the flag,
                // so each later start is marked "1" until something else resets it.
                eventBean.mResumeFromBackground = "0";
                MySensorsDataAPI.getInstance().setResumeFromBackground(true);
            } else {
                eventBean.mResumeFromBackground = "1";
            }

            // The start timestamp is kept so the matching "0" event can compute its duration.
            MySensorsDataAPI.sAppStartTime = AnalyticsTools.getEventTime();
        }

        if (TextUtils.equals(eventType, "0")) {
            //  eventDuration，end事件自带时长
            float duration = AnalyticsTools.getEventTime() - MySensorsDataAPI.sAppStartTime;
            eventBean.mEventDuration = duration < 0 ? String.valueOf(0) : String.format(Locale.CHINA, "%.3f", duration / 1000);
        }

        // The event is appended before the save below, so the exit event itself is part of the
        // saved batch.
        mEventQueue.addInputEvent(eventBean);

        // App退出事件，转存日志
        if ("0".equalsIgnoreCase(eventType)) {
            // Only "0" flushes the queue. Start events wait in the queue for a later save.
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    @Override
    public void onActivityEnterLeaveEvent(Activity activity, String eventType) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        // Here the activity is known, so its own recorded state is preferred over the current one.
        PageEnterLeaveEvent pageEnterLeaveEvent = getPageEnterLeaveEvent(activity, eventType);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "Activity: " + pageEnterLeaveEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        pageEnterLeaveEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        if ("0".equalsIgnoreCase(eventType)) { // 页面即将进入后台
            // An activity leaving saves the queue the same way an app exit does.
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    @Override
    public void onPageEnterLeaveEvent(Activity activity, String eventType) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return;
        }

        PageEnterLeaveEvent pageEnterLeaveEvent = getPageEnterLeaveEvent(activity, eventType);
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "Page: " + pageEnterLeaveEvent.toString());
        }

        AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
        pageEnterLeaveEvent.fillAnalyticsEventField(eventBean);
        mEventQueue.addInputEvent(eventBean);
        if ("0".equalsIgnoreCase(eventType)) { // 页面即将进入后台
            mEventQueue.postProcessAndSaveEvents();
        }
    }

    /**
     * Public so other code can build the same page event. It uses the activity's state and its
     * page params of type 2.
     */
    public PageEnterLeaveEvent getPageEnterLeaveEvent(Activity activity, String eventType) {
        EventBasicBean lastBean = getEventBasicBeanByActivity(activity);
        JsonObject jExtraParam = AnalyticsUtils.getExtraParams(activity, 2);
        return new PageEnterLeaveEvent(lastBean, eventType, jExtraParam);
    }


    /**
     * 获取View点击事件的基础信息
     */
    private static ViewEventBasicBean getViewClickBasicBean(View view) {
        // paramType 1 selects click-type page params from AnalyticsUtils.getExtraParams.
        return getViewBasicBean(view, 1);
    }

    /**
     * 获取View的基础信息基类
     */
    private static ViewEventBasicBean getViewBasicBean(View view, int paramType) {
        // A null view yields null instead of throwing. onViewExposeEvent checks for this, and the
        // other callers pass it on.
        if (view == null) {
            LJAnalyticsLog.w(TAG, "getViewBasicBean view is null.");
            return null;
        }

        try {
            // 获取埋点配置Key
            ViewIdExtractor.ViewIdInfo mViewIdInfo = ViewIdExtractor.getViewIdInfo(view);

            EventBasicBean eventBasicBean = getEventBasicBeanByView(view);

            JsonObject viewExtraParam = AnalyticsUtils.getExtraParamObject(view);
            if (viewExtraParam != null) {
                try {
                    // The Gson serialize-and-parse builds a separate JsonObject. The reserved keys
                    // evt, event, pid and uicode are then removed so they do not repeat event
                    // fields. For example, {"evt":"x","color":"red"} leaves {"color":"red"}.
                    // onViewExposeEvent reads those keys itself before this runs.
                    if (viewExtraParam.size() > 0) { // 去除与事件字段重复的key
                        Gson gson = new Gson();
                        String view2Str = gson.toJson(viewExtraParam);
                        JsonParser parser = new JsonParser();
                        viewExtraParam = parser.parse(view2Str).getAsJsonObject();
                        Map<String, String> map = GsonUtils.toMap(viewExtraParam);
                        if (map != null && !map.isEmpty()) {
                            map.remove("evt");
                            map.remove("event");
                            map.remove("pid");
                            map.remove("uicode");
                            viewExtraParam = (JsonObject) gson.toJsonTree(map);
                        }
                    }
                } catch (Throwable e) {
                    // If stripping fails, viewExtraParam keeps the last object assigned to it, so
                    // reserved keys may remain in the merged params.
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.w(TAG, "getViewBasicBean viewExtraParam e:" + e);
                    }
                }
            }
            // 获取当前页面paged
            Activity activity = AnalyticsTools.getCurrentActivity(view);
            // 获取页面附加参数
            JsonObject jPageParam = AnalyticsUtils.getExtraParams(activity, paramType);
            // Page-level params for the view's activity are merged with the view's own params into
            // one object for the event.
            JsonObject jParamAll = GsonUtils.combineJsonObject(jPageParam, viewExtraParam);
            ViewEventBasicBean viewBasicBean = new ViewEventBasicBean(eventBasicBean, mViewIdInfo, jParamAll);
            return viewBasicBean;
        } catch (Throwable e) {
            // Any failure while collecting view info yields null rather than propagating.
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "getViewBasicBean e:" + e);
            }
            return null;
        }
    }

    /**
     * 获取基础Event信息bean
     */
    private static EventBasicBean getEventBasicBeanByView(View v) {
        // A missing dependency, a null result or an array shorter than 2 all fall back to {0.0,
        // 0.0}.
        double[] longitudeAndLatitude = AnalyticsSdk.getDependency() != null ? AnalyticsSdk.getDependency().getLongitudeAndLatitude() : null;
        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            longitudeAndLatitude = new double[2];
        }
        // 获取当前页面paged
        ActivityStateBean activityStateBean = ActivityStateManager.getInstance().getActivityState();
        // The state of the view's activity is preferred. It falls back to the current state when
        // the view is null or that activity has no recorded state.
        if (v != null) {
            Activity activity = AnalyticsTools.getCurrentActivity(v);
            ActivityStateBean activityState = ActivityStateManager.getInstance().getActivityState(activity);
            if (activityState != null) {
                activityStateBean = activityState;
            }
        }

        return new EventBasicBean(activityStateBean, longitudeAndLatitude[0], longitudeAndLatitude[1]);
    }

    /**
     * Same as getEventBasicBeanByView, but the activity is given directly. A null activity means
     * the current state is used.
     */
    private static EventBasicBean getEventBasicBeanByActivity(Activity activity) {
        double[] longitudeAndLatitude = AnalyticsSdk.getDependency() != null ? AnalyticsSdk.getDependency().getLongitudeAndLatitude() : null;
        if (longitudeAndLatitude == null || longitudeAndLatitude.length < 2) {
            longitudeAndLatitude = new double[2];
        }
        // 获取当前页面paged
        ActivityStateBean activityStateBean = ActivityStateManager.getInstance().getActivityState();
        if (activity != null) {
            ActivityStateBean activityState = ActivityStateManager.getInstance().getActivityState(activity);
            if (activityState != null) {
                activityStateBean = activityState;
            }
        }

        return new EventBasicBean(activityStateBean, longitudeAndLatitude[0], longitudeAndLatitude[1]);
    }

    /**
     * Returns 0 when tracking is off. Otherwise it returns 1 on a null view, a missing base bean
     * or any exception, and else the bridge result mapped by getHookResult.
     */
    public int onViewExposeEvent(View view) {
        if (!ViewTrackerConfig.analyticsOpen) {
            return 0;
        }

        if (view == null) {
            LJAnalyticsLog.w(TAG, "onViewExposeEvent view is null.");
            return getHookResult(1);
        }

        try {
            String evt_id = null;
            String event = null;
            String pid = null;
            String uicode = null;
            // The reserved keys are read from the raw view params before getViewBasicBean strips
            // them from the merged params.
            JsonObject exposeParam = AnalyticsUtils.getExtraParamObject(view);
            if (exposeParam != null && exposeParam.size() > 0) {
                Map<String, String> map = GsonUtils.toMap(exposeParam);
                evt_id = map.get("evt");
                event = map.get("event");
                pid = map.get("pid");
                uicode = map.get("uicode");
            }

            ViewEventBasicBean expose = getViewBasicBean(view, 4);
            if (expose == null) {
                LJAnalyticsLog.w(TAG, "onViewExposeEvent getViewBasicBean is null.");
                return getHookResult(1);
            }

            ViewExposeEvent viewExposeEvent = new ViewExposeEvent(expose);
            AnalyticsEventBean eventBean = StorageUtils.newAnalyticsEventBean();
            viewExposeEvent.fillAnalyticsEventField(eventBean);
            // 用户有配置evt_id就直接替换，否则用默认值
            eventBean.mEventId = TextUtils.isEmpty(evt_id) ? ViewTrackerConfig.getExpoEvtId() : evt_id;
            // 用户有配置event就直接替换，否则用默认值
            eventBean.mEventName = TextUtils.isEmpty(event) ? ViewTrackerConfig.getExpoEvent() : event;
            //用户有配置pid就直接替换，否则跟随主pageId
            if (!TextUtils.isEmpty(pid)) {
                // A pid set on the view overrides the product id filled from the page. An empty or
                // missing pid keeps the page's value.
                eventBean.mProductId = pid;
            }
            if (!TextUtils.isEmpty(uicode)) {
                // uicode follows the same rule: it replaces the filled value only when non-empty.
                eventBean.mUiCode = uicode;
            }
            String viewTrackingVersion = AnalyticsUtils.getViewTrackingVersion(view);
            // tracking_ver is removed only when the view reports a non-empty version other than
            // "2.0" (case-insensitive). For example, "1.0" removes it, while "" or "2.0" keeps it.
            if (!TextUtils.isEmpty(viewTrackingVersion) && !"2.0".equalsIgnoreCase(viewTrackingVersion)) {
                eventBean.mEventData.remove("tracking_ver");
            }
            // The event is queued only after all overrides are applied, and before the bridge sees
            // it.
            mEventQueue.addInputEvent(eventBean);

            return getHookResult(mMappingBridge.handleExposeEvent(view, viewExposeEvent));
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "onViewExposeEvent e:" + e);
            }
            return getHookResult(1);
        }
    }

    // 不拦截（0）-> 交给系统继续处理（2）
    // 继续拦截（1）-> 继续拦截（1）
    private static int getHookResult(int ret) {
        // Examples: 0 becomes 2, 2 stays 2, 1 stays 1, and -1 becomes 2.
        return ret != 1 ? 2 : 1;
    }

}
