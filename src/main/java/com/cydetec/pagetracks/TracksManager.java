/*
 * Collects tracking items that pages post, tags each with the current activity's string form and
 * buffers them. When that activity reports status 5, the items are attached to its frame in
 * TracksActivityStack and the batches are saved through DbCache. Lifecycle statuses arrive through
 * onActivityLifecycleEvent, which skips ignored activities and forwards statuses 3 and 6 to
 * AppStartStopMonitor. The single instance registers itself with that monitor when it is created.
 * init prepares the database cache and registers the lifecycle callbacks, and the getters read the
 * activity stack.
 */
package com.cydetec.pagetracks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.pagetracks.appstate.TracksActivityFrame;
import com.cydetec.pagetracks.appstate.TracksActivityLifecycleCallbacks;
import com.cydetec.pagetracks.appstate.TracksActivityStack;
import com.cydetec.pagetracks.dependency.AppStartStopCallback;
import com.cydetec.pagetracks.dependency.TracksCallBack;
import com.cydetec.pagetracks.dependency.TracksRefer;
import com.cydetec.pagetracks.operator.DataWrapper;
import com.cydetec.pagetracks.operator.DbCache;
import com.cydetec.pagetracks.operator.TracksExecutorManager;
import com.cydetec.pagetracks.operator.TracksItemData;
import com.cydetec.pagetracks.operator.TracksParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TracksManager implements AppStartStopCallback {
    private static final String TAG = "TracksManager";

    /**
     * Becomes true on the first status 3 after init and is never reset here.
     */
    private boolean uploaded = false;
    /**
     * Holds each postMethod batch, with its params and callback, for the database. cache below
     * holds the same items flattened for the activity stack, and both are cleared together on
     * status 5.
     */
    private List<DataWrapper> mCacheBuffer = new ArrayList<>();
    private List<TracksItemData> cache = new ArrayList<>();
    private static boolean restart;

    private TracksActivityStack mStateStack = new TracksActivityStack();

    /**
     * Holds the toString of the latest non-ignored activity to report any status, not the activity
     * itself.
     */
    private Object mActivity;

    private TracksManager() {
        AppStartStopMonitor.getInstance().registerCallback(this);
    }

    public static void init(Context context) {
        restart = true;
        DbCache.getInstance().init(context);
        TracksActivityLifecycleCallbacks.getInstance().register(context);
    }

    public static TracksManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {
        static TracksManager sInstance = new TracksManager();
    }


    /**
     * Needs a non-empty list and an earlier lifecycle event, since each item is tagged with
     * mActivity's string. Items without a unique identifier are only logged, and nothing is stored
     * until the current activity reports status 5.
     */
    public void postMethod(TracksParams params, List<TracksItemData> list, TracksCallBack callBack) {
        if (list == null || list.size() <= 0) {
            throw new IllegalArgumentException("List<TracksItemData> data is null, data must be not null and size > =1");
        }
        lockParamCheckWarning(list, params);
        for (TracksItemData data : list) {
            data.setActivityClass(mActivity.toString());
        }
        DataWrapper dataWrapper = new DataWrapper(list, params, callBack);
        cache.addAll(list);
        mCacheBuffer.add(dataWrapper);
    }


    /**
     * 桩点回调
     */
    public void onEnterActivity(Activity activity, int status) {
    }

    public void onActivityLifecycleEvent(Activity activity, int status) {
        if (ignore(activity)) return;
        // This is updated for every status, including ones the switch ignores, so later posts are
        // tagged with this activity.
        mActivity = activity.toString();
        switch (status) {
            case 3:
                if (TracksManager.restart && !TracksManager.this.uploaded) {
                    TracksManager.this.uploaded = true;
                }
                AppStartStopMonitor.getInstance().onActivityStarted(activity);
                mStateStack.setCurrentActivity(activity, status);
                break;
            // Status 5 moves the pending items into the current activity's info and hands their
            // batches to the database, then empties both caches so they do not carry into the
            // next page. Statuses 3 and 6 feed the app's start/stop monitor.
            case 5:
                mStateStack.updateCurrentActivityInfo(cache, activity);
                storeData(mCacheBuffer);
                cache.clear();
                mCacheBuffer.clear();
                break;
            case 6:
                AppStartStopMonitor.getInstance().onActivityStopped(activity);
                break;
        }
    }

    /**
     * A null activity is always ignored. A class annotated with TracksRefer is ignored when the
     * annotation's ignore() is true, and any other class is tracked.
     */
    private boolean ignore(Activity activity) {
        if (activity == null) {
            return true;
        }
        Class clazz = activity.getClass();
        if (clazz.isAnnotationPresent(TracksRefer.class)) {
            TracksRefer pageTrack = (TracksRefer) clazz.getAnnotation(TracksRefer.class);
            return pageTrack.ignore();
        }
        return false;
    }

    /**
     * Logs an error with the item's JSON for each item whose unique identifier is null or empty,
     * then returns the list unchanged. postMethod does not use the return value.
     */
    private List<TracksItemData> lockParamCheckWarning(List<TracksItemData> list, TracksParams params) {
        for (TracksItemData data : list) {
            //必填字段
            if (TextUtils.isEmpty(data.getUniqueIdentifier())) {
                Log.e(TAG, "Tracks SDK \u62a5\u9519\u8b66\u544a\uff01\u68c0\u6d4b\u5230\u6709\u9875\u9762\u5fc5\u4f20\u5b57\u6bb5(uniqueIdentifier)\u5185\u5bb9\u7f3a\u5931\uff0c\u8bf7\u53ca\u65f6\u586b\u5145\uff0c\u907f\u514d\u4e0a\u62a5\u65f6\u88ab\u8fc7\u6ee4\u629b\u5f03\u3002\n" + "\u9519\u8bef\u9875\u9762\u65e5\u5fd7\u793a\u4f8b:" + JsonTools.toJson(data));
            }
        }
        return list;
    }

    /**
     * 存储事件
     *
     * @param list
     */
    private void storeData(List<DataWrapper> list) {
        // The copy keeps the clear of mCacheBuffer that follows on status 5 from emptying the list
        // handed to DbCache. An empty buffer skips the save.
        List<DataWrapper> copyData = new ArrayList<>();
        copyData.addAll(list);
        if (copyData.size() > 0) {
            DbCache.getInstance().saveAllData(copyData);
        }
    }

    public void sendData() {
        TracksExecutorManager.getInstance().processEvent(new Runnable() {
            @Override
            public void run() {
            }
        }, false);
    }

    /**
     * These getters only delegate to the activity stack, which statuses 3 and 5 update.
     */
    public HashMap<String, List<JsonObject>> getPreviousActivityCusParams() {
        return mStateStack.getPreviousActivityCusParams();
    }

    public HashMap<String, List<JsonObject>> getCurrentActivityCusParams() {
        return mStateStack.getCurrentActivityCusParams();
    }

    public Activity getPreviousActivity() {
        return mStateStack.getPreviousActivity();
    }

    public Activity getCurrentActivity() {
        return mStateStack.getCurrentActivity();
    }

    public List<TracksActivityFrame> getFrameList() {
        return mStateStack.getFrameList();
    }

    public HashMap<String, List<JsonObject>> getBeforeActivityCusParams() {
        return mStateStack.getBeforeActivityCusParams();
    }

    public HashMap<String, List<JsonObject>> getCurrentStackActivityCusParams() {
        return mStateStack.getCurrentStackActivityCusParams();
    }

    public Activity getBeforeActivity() {
        return mStateStack.getBeforeActivity();
    }

    public Activity getCurrentStackActivity() {
        return mStateStack.getCurrentStackActivity();
    }

    public List<TracksActivityFrame> getFrameStack() {
        return mStateStack.getFrameStack();
    }

    /**
     * AppStartStopMonitor calls this when the first activity starts and onAppStop when the last
     * one stops; both bodies are empty here.
     */
    @Override
    public void onAppStart() {

    }

    @Override
    public void onAppStop() {

    }
}
