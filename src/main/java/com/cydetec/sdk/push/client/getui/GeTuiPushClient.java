/*
 * Registers with the GeTui push SDK and turns the client id the SDK reports into a
 * PushRegisterBean. registerPushClient only starts the SDK. The id arrives later as a
 * GeTuiRegisterEvent posted over EventBus by GeTuiPushIntentService. It is handled on the main
 * thread, which caches the bean and reports it to mCallBack.
 */
package com.cydetec.sdk.push.client.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个推推送服务实现类
 */

public class GeTuiPushClient extends BasePushClient {
    private static final String TAG = "GeTuiPushClient";

    public GeTuiPushClient(Context context, CallBackListener<PushRegisterBean> callBack) {
        super(context, callBack);

        // This subscription is what lets onGeTuiPushRegistered receive the client id. No code
        // shown unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Invokes a non-public SDK method by reflection with the application context. Any failure,
     * such as the method not existing, is only logged.
     */
    private void registerKeepAliveActivity(Context context, Class<?> keepAliveActivity) {
        try {
            Method registerPushActivity = PushManager.class.
                    getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerPushActivity.setAccessible(true);
            registerPushActivity.invoke(PushManager.getInstance(),
                    context.getApplicationContext(), keepAliveActivity);
        } catch (Throwable e) {
            LogImpl.e(TAG, "registerKeepAliveActivity error", e);
        }
    }

    @Override
    public void registerPushClient() {
        StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);

        try {
            // initialize runs before turnOnPush. Errors from either call are logged but not passed
            // to mCallBack.
            PushManager.getInstance().initialize(mContext);
            PushManager.getInstance().turnOnPush(mContext);
        } catch (Throwable e) {
            LogImpl.e(TAG, "registerPushClient error", e);
        }
    }

    @Override
    public void unregisterPushClient() {
        try {
            PushManager.getInstance().turnOffPush(mContext);
        } catch (Throwable e) {
            LogImpl.e(TAG, "unregisterPushClient error", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeTuiPushRegistered(GeTuiRegisterEvent event) {
        // An empty id is reported as an error, and nothing is cached.
        if (TextUtils.isEmpty(event.clientId)) {
            mCallBack.onError(new Exception("GeTui push clientId is null!"));
            return;
        }

        StatisticsImpl.onPushTokenGet(TAG, "onGeTuiPushRegistered", event.clientId);

        // The bean wraps the register parameter built under PARAM_PUSH_KEY and is tagged "getui".
        // onResponse receives the same instance that getPushRegisterBean later returns.
        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam(PARAM_PUSH_KEY, event.clientId), "getui");
        mCallBack.onResponse(mPushRegisterBean);
    }
}
