/*
 * Process-wide singleton entry point for push. `init` stores the host dependency, the optional log
 * and statistics dependencies and the parameters, then builds a PushClientDelegate and a
 * PushEventListener over the application context. Subscribe and unsubscribe calls forward to the
 * delegate and only do work after `init`; before that they log an error and return. Device
 * subscription reuses the user path with a fixed uuid and a token derived from the device id. The
 * online flag is set from outside and forwarded to the host dependency on every set.
 */
package com.cydetec.sdk.push;

import android.content.Context;
import android.util.Log;

import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.itf.IPush;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.push.statistics.IStatisticsDependency;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.SpManager;

/**
 * push 管理类入口
 */
public class PushManager implements IPush {

    private static final String TAG = "PushManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PushManager sInstance;
    private PushClientDelegate mPushClientDelegate;
    private PushEventListener mPushEventListener;
    private PushParam mPushParam;
    private IPushSdkDependency mPushSdkDependency; // 宿主工程依赖
    private ILogDependency mLogDependency; // 日志依赖
    private IStatisticsDependency mStatisticsDependency; // 统计依赖
    /**
     * Stays false until setGetuiOnline is called.
     */
    private boolean isGetuiOnline;

    private PushManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    public IPushSdkDependency getPushSdkDependency() {
        return mPushSdkDependency;
    }

    public ILogDependency getLogDependency() {
        return mLogDependency;
    }

    public IStatisticsDependency getStatisticsDependency() {
        return mStatisticsDependency;
    }

    @Override
    public void init(Context context, PushParam param, IPushSdkDependency dependency) {
        // The shorter overloads pass null for the dependencies they omit, so only the host
        // dependency is ever required.
        init(context, param, dependency, null);
    }

    @Override
    public void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency logDependency) {
        init(context, param, dependency, logDependency, null);
    }

    @Override
    public void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency logDependency, IStatisticsDependency statisticsDependency) {
        // Throws before any field is assigned, so a rejected call leaves the earlier state
        // untouched. The log and statistics dependencies may be null.
        if (dependency == null) {
            throw new RuntimeException("dependency is null！");
        }
        mPushParam = param;
        // The application context is used here and below so the long-lived singleton does not hold
        // on to a caller's Activity.
        SpManager.getInstance().init(context.getApplicationContext());
        mPushSdkDependency = dependency;
        mLogDependency = logDependency;
        mStatisticsDependency = statisticsDependency;
        mPushClientDelegate = new PushClientDelegate(context.getApplicationContext(), mPushParam);
        mPushEventListener = new PushEventListener(context.getApplicationContext(), dependency);
        // onPushInit runs on a new background thread, so it can complete after init returns and
        // after the init_start event below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //启动onPushInit
                StatisticsImpl.onPushInit(TAG, "init", null);
            }
        }).start();
        //init_start事件
        StatisticsImpl.onPushInitEventTriggerEvent("init_start", null, null, null, null);
    }

    @Override
    public void subscribeUserPush(String uuid, String token) {
        subscribeUserPush(uuid, token, null);
    }

    @Override
    public void subscribeDevicePush() {
        subscribeDevicePush(null);
    }

    @Override
    public void subscribeUserPush(String uuid, String token, CallBackListener<BaseResponseInfo> listener) {
        if (mPushClientDelegate == null) {
            Log.e(TAG, "please use init() first before subscribeUserPush!");
            return;
        }
        mPushClientDelegate.registerPush(uuid, token, listener);
    }

    @Override
    public void subscribeDevicePush(CallBackListener<BaseResponseInfo> listener) {
        // Device subscription is a user subscription under the fixed uuid "_anon", with a token
        // that PushUtil derives from mPushParam.deviceId.
        subscribeUserPush("_anon", PushUtil.getAnonymousPushToken(mPushParam.deviceId), listener);
    }

    @Override
    public void unSubscribePush() {
        unSubscribePush(null);
    }

    @Override
    public void unSubscribePush(CallBackListener<BaseResponseInfo> listener) {
        // Both objects are needed, because the delegate unregisters and then the listener is
        // cleared.
        if (mPushClientDelegate == null || mPushEventListener == null) {
            Log.e(TAG, "please use init() first before unSubscribePush!");
            return;
        }
        mPushClientDelegate.unregisterPush(listener);
        mPushEventListener.clear();
    }

    @Override
    public boolean isGetuiOnline() {
        return isGetuiOnline;
    }

    public void setGetuiOnline(boolean isGetuiOnline) {
        // The flag is stored before the callback, so a host that calls isGetuiOnline inside
        // onGetuiStatusChange already sees the new value. No callback fires if init has not yet
        // set a dependency.
        this.isGetuiOnline = isGetuiOnline;
        if (mPushSdkDependency != null) {
            mPushSdkDependency.onGetuiStatusChange(isGetuiOnline);
        }
    }

}
