/*
 * Fetches the list of business lines from the server and caches it for later reads. Callers hand
 * in a one-shot callback, and while a request is in flight further calls only join the queue. So
 * at most one request runs at a time, and every queued callback hears the same outcome. Each reply
 * replaces the cached list, which becomes null on any failure. The queue is then drained and the
 * in-flight flag cleared under the instance lock.
 */
package com.cydetec.sdk.analytics.visualmapping.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.visualmapping.LJVMLog;
import com.cydetec.sdk.analytics.visualmapping.VisualMappingSdk;
import com.cydetec.sdk.analytics.visualmapping.internal.net.ServerApiManager;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.BusinessLineBean;
import com.cydetec.sdk.analytics.visualmapping.internal.net.bean.TopLevelResponseBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessLineManager {

    private static final String TAG = "BusinessLineManager";

    /**
     * Guarded by the instance lock. It is true from the moment the request is sent until one of
     * the notify methods runs.
     */
    private boolean mFetchInProcess = false;
    private final List<FetchCallback> mOneShotFetchCallbacks = new ArrayList<>();

    /**
     * Null before the first reply, and after any failed or unsuccessful reply.
     */
    private List<BusinessLineBean> mBusinessLineList;

    private static class InstanceHolder {
        static final BusinessLineManager sInstance = new BusinessLineManager();
    }

    public static BusinessLineManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private BusinessLineManager() {
    }

    public List<BusinessLineBean> getBusinessLineList() {
        return mBusinessLineList;
    }

    /**
     * A null callback still starts a request if none is running, but no one is told the result.
     * The app name, pid and by-pid values are read when the request starts, with pid taken from
     * the activity that is current at that moment. VisualMappingSdk.init must have run, because
     * the stored dependency is dereferenced here.
     */
    public synchronized void fetchBusinessLineInfo(final Context appContext, FetchCallback callback) {
        if (callback != null) {
            mOneShotFetchCallbacks.add(callback);
        }

        if (mFetchInProcess) {
            return;
        }

        mFetchInProcess = true;

        ServerApiManager.getInstance()
                .getBigDataApi()
                .getTierLevelInfo(VisualMappingSdk.getDependency().getAppName(), getPid(), VisualMappingSdk.getDependency().getByPid())
                .enqueue(new Callback<TopLevelResponseBean>() {
                    @Override
                    public void onResponse(Call<TopLevelResponseBean> call, Response<TopLevelResponseBean> response) {
                        // Cleared first, so any path that does not parse a new list leaves null
                        // rather than the previous result.
                        mBusinessLineList = null;
                        if (response != null) {
                            TopLevelResponseBean body = response.body();
                            if (response.isSuccessful() && body != null) {
                                if (body.isSucceed()) {
                                    // The list is stored before notifying, so callbacks can read
                                    // it through getBusinessLineList.
                                    mBusinessLineList = body.toBean(new TypeToken<List<BusinessLineBean>>() {
                                    }.getType());
                                    notifyGotBusinessLineInfo(appContext);
                                    LJVMLog.d(TAG, "got business line info, size: %d",
                                            mBusinessLineList == null ? 0 : mBusinessLineList.size());
                                } else {
                                    notifyFailToGetBusinessLineInfo(appContext, body.msg, null);
                                    LJVMLog.e(TAG, "failed to update business line info: code: %d, http-msg: %s, body-msg: %s",
                                            response.code(), response.message(), body.msg);
                                }
                            } else {
                                notifyFailToGetBusinessLineInfo(appContext, response.message(), null);
                                LJVMLog.e(TAG, "failed to update business line info: code: %d, msg: %s", response.code(), response.message());
                            }
                        } else {
                            notifyFailToGetBusinessLineInfo(appContext, "response is null", null);
                            LJVMLog.e(TAG, "failed to update business line info");
                        }
                    }

                    @Override
                    public void onFailure(Call<TopLevelResponseBean> call, Throwable t) {
                        LJVMLog.e(TAG, "failed to update business line info", t);
                        mBusinessLineList = null;
                        notifyFailToGetBusinessLineInfo(appContext, t != null ? t.getMessage() : null, t);
                    }
                });
    }

    private synchronized void notifyFailToGetBusinessLineInfo(Context context, String reason, Throwable e) {
        // The queue is copied and cleared, and the flag reset, before calling out. This lets a
        // callback start a new fetch from inside onFailed without its own callback being swallowed
        // by the old queue.
        List<FetchCallback> callbacks = new ArrayList<>(mOneShotFetchCallbacks);
        mOneShotFetchCallbacks.clear();
        mFetchInProcess = false;
        for (FetchCallback internalFetchCallback : callbacks) {
            internalFetchCallback.onFailed(context, reason, e);
        }
    }

    private synchronized void notifyGotBusinessLineInfo(Context context) {
        List<FetchCallback> callbacks = new ArrayList<>(mOneShotFetchCallbacks);
        mOneShotFetchCallbacks.clear();
        mFetchInProcess = false;
        for (FetchCallback internalFetchCallback : callbacks) {
            internalFetchCallback.onSucceed(context);
        }
    }

    /**
     * Uses the pid derived from the current activity. It falls back to the dependency's product id
     * when that pid is null or empty.
     */
    public String getPid() {
        String productId = AnalyticsSdk.getDependency().getProductId();
        String pid = AnalyticsTools.getPid(ActivityStateManager.getInstance().getCurrentActivity());
        return TextUtils.isEmpty(pid) ? productId : pid;
    }

    /**
     * callback interface
     */
    public interface FetchCallback {

        void onSucceed(Context context);

        void onFailed(Context context, String reason, Throwable e);
    }
}
