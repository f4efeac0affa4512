/*
 * Fetches configuration and chart data for one event, either as a view event (a list) or as a page
 * event (a single object), and caches the parsed pieces for the getters. One request runs at a
 * time: later calls only add their callback to a one-shot queue, and their own type, bizId and
 * eventId are ignored. Each reply first wipes every cached field, then parses the part that
 * matches the requested type. The notify methods then drain the queue and reset the in-flight
 * flag, and which listeners hear success depends on the marker interface they implement.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.config;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.VisualMappingSdk;
import com.cydetec.sdk.analytics.visualmapping.internal.net.ServerApiManager;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.EventInfoBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.PageChartData;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.PageEventInfoBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelResponseBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.ViewChartData;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.ViewEventInfoBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventInfoManager {
    private static final String TAG = "EventInfoManager";

    /**
     * Selects whether eventInfo is parsed as a list of view events or as one page event object,
     * and which marker interface is told of success.
     */
    public static final int TYPE_VIEW_EVENT_INFO = 0;
    public static final int TYPE_PAGE_EVENT_INFO = 1;


    /**
     * Guarded by the instance lock. It stays true until a notify method runs.
     */
    private boolean mFetchInProcess = false;
    private final List<FetchCallback> mOneShotFetchCallbacks = new ArrayList<>();

    private PageEventInfoBean mPageEventInfoBean;
    private List<ViewEventInfoBean> mViewEventInfoBeans;
    /**
     * The raw reply, whose eventInfo and chartData are still JSON trees. The typed fields below
     * are parsed from it.
     */
    private EventInfoBean mEventInfoBean;
    private PageChartData mPageChartData;
    private ViewChartData mViewChartData;

    private static class InstanceHolder {
        static final EventInfoManager sInstance = new EventInfoManager();
    }

    public static EventInfoManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private EventInfoManager() {
    }

    /**
     * Null until a page fetch succeeds and parses. Any later fetch of either type resets it.
     */
    public PageEventInfoBean getPageEventInfo() {
        return mPageEventInfoBean;
    }

    public List<ViewEventInfoBean> getViewEventInfoList() {
        return mViewEventInfoBeans;
    }

    public PageChartData getPageChartData() {
        return mPageChartData;
    }

    public ViewChartData getViewChartData() {
        return mViewChartData;
    }

    /**
     * 获取事件配置
     */
    public synchronized void fetchEventInfo(final Context appContext, final int type, String bizId,String eventId, FetchCallback callback) {
        if (callback != null) {
            mOneShotFetchCallbacks.add(callback);
        }

        if (mFetchInProcess) {
            return;
        }

        mFetchInProcess = true;

        ServerApiManager.getInstance()
                .getBigDataApi()
                .getEventInfo(VisualMappingSdk.getDependency().getAppName(), bizId, eventId)
                .enqueue(new Callback<TopLevelResponseBean>() {
                    @Override
                    public void onResponse(Call<TopLevelResponseBean> call, Response<TopLevelResponseBean> response) {
                        // Wiping everything first means a reply for one type leaves the other
                        // type's fields null. A view fetch therefore also discards earlier page
                        // data.
                        clearEventInfo();
                        if (response != null) {
                            TopLevelResponseBean body = response.body();
                            if (response.isSuccessful() && body != null) {
                                if (body.isSucceed()) {
                                        mEventInfoBean = body.toBean(new TypeToken<EventInfoBean>() {}.getType());
                                        // When the reply succeeds but has no event info, the queued
                                        // callbacks are told that the fetch failed.
                                        if (mEventInfoBean != null && mEventInfoBean.eventInfo != null) {
                                            if (type == TYPE_VIEW_EVENT_INFO) {
                                                try{
                                                    // A parse failure here only logs and leaves the list
                                                    // null; the code below still goes on toward the
                                                    // success notification.
                                                    mViewEventInfoBeans = GsonUtils.jsonObjectToBean(mEventInfoBean.eventInfo.getAsJsonArray(), new TypeToken<List<ViewEventInfoBean>>() {}.getType());
                                                }catch (Throwable t){
                                                    LJVMLog.w(TAG, "fetchEventInfo view_event parse eventInfo e:" + t.toString());
                                                }
                                                // Unlike eventInfo, chartData parsing is not inside
                                                // a try block; missing or null chartData leaves the chart null.
                                                mViewChartData = mEventInfoBean.chartData == null || mEventInfoBean.chartData.isJsonNull() ? null : GsonUtils.jsonObjectToBean(mEventInfoBean.chartData.getAsJsonObject(), new TypeToken<ViewChartData>() {}.getType());
                                                LJVMLog.d(TAG, "got view event info, size: %d", mViewEventInfoBeans == null ? 0 : mViewEventInfoBeans.size());
                                                // Notifying after both fields are set lets success
                                                // listeners read them through the getters.
                                                notifyGotViewEventInfo(appContext);
                                            } else if (type == TYPE_PAGE_EVENT_INFO) {
                                                try{
                                                    // getAsJsonObject expects eventInfo to be a single
                                                    // object. An array makes Gson throw, which is caught
                                                    // here and leaves the page bean null.
                                                    mPageEventInfoBean = GsonUtils.jsonObjectToBean(mEventInfoBean.eventInfo.getAsJsonObject(), new TypeToken<PageEventInfoBean>() {}.getType());
                                                }catch (Throwable t){
                                                    LJVMLog.w(TAG, "fetchEventInfo page_event parse eventInfo e:" + t.toString());
                                                }
                                                mPageChartData = mEventInfoBean.chartData == null || mEventInfoBean.chartData.isJsonNull() ? null : GsonUtils.jsonObjectToBean(mEventInfoBean.chartData.getAsJsonObject(), new TypeToken<PageChartData>() {}.getType());
                                                LJVMLog.d(TAG, "got page event info", String.valueOf(mPageEventInfoBean));
                                                notifyGotPageEventInfo(appContext);
                                            }
                                        } else {
                                            notifyFailToGetEventInfo(appContext, "event info is null", null);
                                        }
                                } else {
                                    // When the server answers without success, listeners of the
                                    // matching type still get onSucceed, while every cached field
                                    // stays null from clearEventInfo.
                                    if (type == TYPE_VIEW_EVENT_INFO) {
                                        notifyGotViewEventInfo(appContext);
                                    } else if(type == TYPE_PAGE_EVENT_INFO){
                                        notifyGotPageEventInfo(appContext);
                                    }

                                    LJVMLog.e(TAG, "请求参数问题，服务端无数据返回: code: %d, http-msg: %s, body-msg: %s",
                                            response.code(), response.message(), body.msg);
                                }
                            } else {
                                notifyFailToGetEventInfo(appContext, response.message(), null);
                                LJVMLog.e(TAG, "failed to get event info: code: %d, msg: %s", response.code(), response.message());
                            }
                        } else {
                            notifyFailToGetEventInfo(appContext, "response is null", null);
                            LJVMLog.e(TAG, "failed to get event info");
                        }
                    }

                    @Override
                    public void onFailure(Call<TopLevelResponseBean> call, Throwable t) {
                        LJVMLog.e(TAG, "failed to get event info", t);
                        clearEventInfo();
                        notifyFailToGetEventInfo(appContext, t != null ? t.getMessage() : null, t);
                    }
                });
    }


    private void clearEventInfo() {
        mEventInfoBean = null;
        mViewEventInfoBeans = null;
        mPageEventInfoBean = null;
        mPageChartData = null;
        mViewChartData = null;
    }

    /**
     * Tells every queued listener of failure, whatever marker interface it has. The queue and flag
     * are reset before calling out, so a listener may start a new fetch from onFailed.
     */
    private synchronized void notifyFailToGetEventInfo(Context context, String reason, Throwable e) {
        List<FetchCallback> callbacks = new ArrayList<>(mOneShotFetchCallbacks);
        mOneShotFetchCallbacks.clear();
        mFetchInProcess = false;
        for (FetchCallback internalFetchCallback : callbacks) {
            internalFetchCallback.onFailed(context, reason, e);
        }
    }

    /**
     * Only ViewEventFetchInfoCallback listeners are told of success; other queued listeners are
     * told the fetch failed, and the whole queue is cleared.
     */
    private synchronized void notifyGotViewEventInfo(Context context) {
        List<FetchCallback> callbacks = new ArrayList<>(mOneShotFetchCallbacks);
        mOneShotFetchCallbacks.clear();
        mFetchInProcess = false;
        for (FetchCallback internalFetchCallback : callbacks) {
            if (internalFetchCallback instanceof EventInfoManager.ViewEventFetchInfoCallback) {
                internalFetchCallback.onSucceed(context);
            } else {
                internalFetchCallback.onFailed(context, "view event info was fetched instead", null);
            }
        }
    }
    /**
     * The same filtering applies here: only PageEventFetchInfoCallback listeners are told of
     * success and all others are told the fetch failed.
     */
    private synchronized void notifyGotPageEventInfo(Context context) {
        List<FetchCallback> callbacks = new ArrayList<>(mOneShotFetchCallbacks);
        mOneShotFetchCallbacks.clear();
        mFetchInProcess = false;
        for (FetchCallback internalFetchCallback : callbacks) {
            if (internalFetchCallback instanceof EventInfoManager.PageEventFetchInfoCallback) {
                internalFetchCallback.onSucceed(context);
            } else {
                internalFetchCallback.onFailed(context, "page event info was fetched instead", null);
            }
        }
    }


    /**
     * callback interface
     */
    public interface FetchCallback {

        /**
         * Called only on listeners that implement one of the two marker interfaces. A listener
         * implementing just FetchCallback only ever receives onFailed.
         */
        void onSucceed(Context context);

        /**
         * reason may be null when a network error carries no message. e is null except on the
         * network-failure path.
         */
        void onFailed(Context context, String reason, Throwable e);

    }
    /**
     * callback interface 获取viewEvent事件结果回调接口
     */
    public interface ViewEventFetchInfoCallback extends FetchCallback {

    }

    /**
     * callback interface 获取pageEvent事件结果回调接口
     */
    public interface PageEventFetchInfoCallback extends FetchCallback {

    }

}
