/*
 * Shared base for vendor push clients. It holds the context, the callback that receives
 * registration results, the last PushRegisterBean and a support flag. Subclasses set
 * mPushRegisterBean once a token arrives, and may turn the support flag off.
 */
package com.cydetec.sdk.push.client;

import android.content.Context;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.itf.CallBackListener;

/**
 * 推送注册服务基类
 */

public abstract class BasePushClient implements IPushClient {
    public static final String PARAM_PUSH_KEY = "cookie";

    protected final Context mContext;
    protected final CallBackListener<PushRegisterBean> mCallBack;
    protected PushRegisterBean mPushRegisterBean;
    /**
     * Defaults to true; a subclass that checks device support overwrites it in its constructor.
     */
    protected boolean isSupportPush = true;

    public BasePushClient(Context context, CallBackListener<PushRegisterBean> callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public boolean isSupportPush() {
        return isSupportPush;
    }

    @Override
    public PushRegisterBean getPushRegisterBean() {
        return mPushRegisterBean;
    }

    @Override
    public void clear() {
        // Only drops the cached result; it does not unregister from the vendor service.
        mPushRegisterBean = null;
    }
}
