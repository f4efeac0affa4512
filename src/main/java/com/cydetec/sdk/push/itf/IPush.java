package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.push.statistics.IStatisticsDependency;

/**
 * The push SDK's entry points.
 */
public interface IPush {
    void init(Context context, PushParam param, IPushSdkDependency dependency);

    void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency logDependency);

    void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency logDependency,
              IStatisticsDependency statisticsDependency);

    /**
     * Registers the phone's push channels and binds their tokens to the user (uuid) on the push
     * backend.
     */
    void subscribeUserPush(String uuid, String token);

    void subscribeUserPush(String uuid, String token, CallBackListener<BaseResponseInfo> listener);

    /**
     * Same as subscribeUserPush for a device without a user.
     */
    void subscribeDevicePush();

    void subscribeDevicePush(CallBackListener<BaseResponseInfo> listener);

    /**
     * Unbinds every channel from the push backend and clears the shown notifications.
     */
    void unSubscribePush();

    void unSubscribePush(CallBackListener<BaseResponseInfo> listener);

    boolean isGetuiOnline();
}
