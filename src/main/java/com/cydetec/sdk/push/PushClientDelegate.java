/*
 * Registers the device with several vendor push services and reports each resulting registration
 * id to the push server. The constructor builds the client list and listens for connectivity
 * changes. registerPush stores the user id and token, arms a timeout and asks each supported
 * client to register. Each client reports back through onResponse, which caches the registration
 * by push method, cancels the timeout and uploads it through bindPush. Failed uploads are retried
 * at once, then on a timer or a network change, by replaying the cache. unregisterPush drops the
 * cache and pending messages, unregisters the clients and unbinds every method on the server.
 */
package com.cydetec.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationManagerCompat;

import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.IPushClient;
import com.cydetec.sdk.push.client.getui.GeTuiPushClient;
import com.cydetec.sdk.push.client.honor.CydetecHonorPushClient;
import com.cydetec.sdk.push.client.huawei.HuaweiPushClient;
import com.cydetec.sdk.push.client.oppo.OppoPushClient;
import com.cydetec.sdk.push.client.vivo.VivoPushClient;
import com.cydetec.sdk.push.client.xiaomi.XiaoMiPushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.itf.UnSupportHuaweiListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.net.PushNetManager;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.JsonTools;
import com.cydetec.sdk.push.util.NetworkUtil;
import com.cydetec.sdk.push.util.PushUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the result listener handed to every client; the Huawei client also gets it as the
 * UnSupportHuaweiListener that can trigger deleteHuaweiTolenForHonor.
 */
class PushClientDelegate implements UnSupportHuaweiListener, CallBackListener<PushRegisterBean> {
    private static final String TAG = "PushClientDelegate";
    /**
     * 5 * 1000 ms = 5000 ms for the first client registration to arrive before the init callback
     * gets a TimeoutException.
     */
    private static final long PUSH_INIT_TIMEOUT = 5 * DateUtils.SECOND_IN_MILLIS;

    /**
     * 10 * 60000 ms = 600000 ms between exhausting the immediate retries and the next replay of
     * cached registrations.
     */
    private static final long PUSH_TOKEN_UPLOAD_RETRY_TIME = 10 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Counts immediate retries after the first attempt. Tracing from 0: failures at 0, 1 and 2
     * retry with 1, 2 and 3; a failure at 3 gives 4 > 3 and schedules the timer, so four requests
     * in all.
     */
    private static final int MAX_TOKEN_SET_RETRY_TIMES = 3;

    private static final int PUSH_TIMEOOUT_ID = 0;
    private static final int PUSH_TOKEN_UPLOAD_RETRY = 1;

    /**
     * Registrations still waiting for a server reply, keyed by pushMethod, so a new result for the
     * same method replaces the old one. Entries leave on any response, are cleared by
     * unregisterPush and are replayed by pushTokenUploadRetry.
     */
    private final Map<String, PushRegisterBean> mPushRegisterDatas = new HashMap<>();

    private final Context mContext;
    private final PushParam mPushParam;
    private final List<IPushClient> mPushClients;
    /**
     * Sent with every bind and unbind request together with mUcId; both are cleared only after a
     * successful server unbind.
     */
    private String mToken;
    private String mUcId;
    private final NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    /**
     * Latest caller's callback; it can fire several times, once per client result or bind outcome,
     * plus the timeout.
     */
    private CallBackListener<BaseResponseInfo> mInitCallBack;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the delegate, so
     * timeout and timed retries run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //推送注册超时
                case PUSH_TIMEOOUT_ID:
                    // Reached only if no onResponse removed this message within 5 s; client errors
                    // do not remove it.
                    errorCallBack(mInitCallBack, new TimeoutException("push init failed,register push timeout!"));
                    break;
                case PUSH_TOKEN_UPLOAD_RETRY:
                    LogImpl.d(TAG, "定时任务准备重试");
                    // Passes the delegate's own context because a Message carries none.
                    pushTokenUploadRetry(mContext);
                    break;
                default:
            }
        }
    };

    public PushClientDelegate(Context context, PushParam pushParam) {
        mContext = context;
        mPushParam = pushParam;
        // The network manager must be set up here, before any getPushApi call in bindPush or
        // unBindPush.
        PushNetManager.getInstance().init(context,pushParam);

        mPushClients = new ArrayList<>(5);
        // List order is the order in which registerPushClient asks the clients to register.
        mPushClients.add(new HuaweiPushClient(context, this, this));
        mPushClients.add(new XiaoMiPushClient(context, this));
        mPushClients.add(new GeTuiPushClient(context, this));
        mPushClients.add(new OppoPushClient(context, this));
        mPushClients.add(new VivoPushClient(context, this));
        mPushClients.add(new CydetecHonorPushClient(context, this));

        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
            // Connectivity broadcasts are sticky, so the receiver may fire right after
            // registering; with an empty cache the replay does nothing.
            registerNetworkBroadcastReceiver(context);

    }

    private class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that might reach this receiver.
            if (!TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            //监听网络广播
            LogImpl.d(TAG, "网络切换准备重试");
            // Uses the broadcast's context; the replay itself checks that the network is now
            // connected.
            pushTokenUploadRetry(context);
        }
    }

    private void registerNetworkBroadcastReceiver(Context context) {
        // Throwable is caught so a failed registration does not abort construction; replays then
        // come only from the timer.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mNetworkBroadcastReceiver, intentFilter);
        } catch (Throwable e) {
            LogImpl.e(TAG, "registerNetworkBroadcastReceiver error", e);
        }
    }

    private void errorCallBack(CallBackListener<BaseResponseInfo> callBack, Exception e) {
        if (callBack != null) {
            callBack.onError(e);
        }
    }

    private void successCallBack(CallBackListener<BaseResponseInfo> callBack, BaseResponseInfo baseResponseInfo) {
        if (callBack != null) {
            callBack.onResponse(baseResponseInfo);
        }
    }

    /**
     * Each call replaces the ids and callback used by every later bind, retry and unbind.
     */
    public void registerPush(String ucId, String token, CallBackListener<BaseResponseInfo> initCallBack) {
        mUcId = ucId;
        mToken = token;
        mInitCallBack = initCallBack;
        registerPushClient();
    }

    private void registerPushClient() {
        // Armed before any client starts. Repeated calls queue more timeout messages, but
        // removeMessages in onResponse removes all of them at once.
        mHandler.sendEmptyMessageDelayed(PUSH_TIMEOOUT_ID, PUSH_INIT_TIMEOUT);
        for (IPushClient pushClient : mPushClients) {
            // Clients that report no support are never registered and so never call back.
            if (!pushClient.isSupportPush()) {
                continue;
            }
            pushClient.registerPushClient();
        }
    }

    public void unregisterPush(final CallBackListener<BaseResponseInfo> callBack) {
        // mPushParam is final, so this is null only if the constructor got null.
        if (mPushParam == null) {
            IllegalArgumentException e = new IllegalArgumentException("unregisterPush failed,pushParam is null!");
            StatisticsImpl.onPushCloseError(TAG, "unregisterPush", e.getMessage());
            errorCallBack(callBack, e);
            return;
        }

        //清空结构体
        mPushRegisterDatas.clear();
        // Dropping the cache and all handler messages first stops a queued timeout or timed retry
        // from binding again during unregistration.
        mHandler.removeCallbacksAndMessages(null);

        for (IPushClient pushClient : mPushClients) {
            // Only clients that already hold a registration bean are unregistered.
            if (pushClient.getPushRegisterBean() == null) {
                continue;
            }
            pushClient.unregisterPushClient();
        }

        // Local state is reset only after the server confirms the unbind.
        unBindPush(mPushParam, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo baseResponseInfo) {
                // On error the ids stay set, so a later unregisterPush can send the same unbind
                // again.
                mUcId = null;
                mToken = null;
                for (IPushClient pushClient : mPushClients) {
                    // Every client is cleared, including ones that were never unregistered above.
                    pushClient.clear();
                }
                successCallBack(callBack, baseResponseInfo);
            }

            @Override
            public void onError(Exception e) {
                LogImpl.e(TAG, "unBindPush failed", e);
                errorCallBack(callBack, e);
            }
        });
    }

    @Override
    public void onResponse(PushRegisterBean registerBean) {
        // With no params the registration is dropped silently and the caller gets no callback.
        if (mPushParam == null) {
            return;
        }
        //保存缓存 如有失败根据注册id重新注册 清空超时消息
        mPushRegisterDatas.put(registerBean.pushMethod, registerBean);

        LogImpl.i(TAG, "[" + registerBean.pushMethod + ":" + registerBean.registerId + "]任务开始执行！");

        // The first client to succeed cancels the timeout for all of them.
        mHandler.removeMessages(PUSH_TIMEOOUT_ID);
        // Starts at retry count 0; every client's upload result is forwarded to the same init
        // callback.
        bindPush(mPushParam, registerBean, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo baseResponseInfo) {
                successCallBack(mInitCallBack, baseResponseInfo);
            }

            @Override
            public void onError(Exception e) {
                errorCallBack(mInitCallBack, e);
            }
        }, 0);
    }

    @Override
    public void onError(Exception e) {
        // Client registration failures go straight to the caller and leave the timeout armed.
        errorCallBack(mInitCallBack, e);
    }

    private void bindPush(final PushParam pushParam, final PushRegisterBean registerBean,
                          final CallBackListener<BaseResponseInfo> callBack, final int currentRetryTime) {
        // Defaults to "off" if the notification query throws.
        boolean isEnable = false;
        try {
            isEnable = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        } catch (Throwable e) {
            LogImpl.e(TAG, "isNotificationsEnabled error", e);
        }
        String sys_in_push = isEnable ? "on" : "off";
        // The same on/off value goes to statistics and to the bind request.
        StatisticsImpl.onPushSubscribeEvent(mUcId, pushParam.deviceId, sys_in_push);

        StatisticsImpl.onPushTokenReport(TAG, "bindPush", JsonTools.toJson(registerBean));

        StatisticsImpl.onPushInitEventTriggerEvent(
                "get_token",
                "0",
                null,
                JsonTools.toJson(registerBean),
                registerBean.pushMethod);

        LogImpl.i(TAG, "bindPush,registerBean=\n" + JsonTools.toPrettyJsonString(registerBean));
        // Runs the request on the io scheduler and delivers results on the main thread, so the
        // cache edits in the callbacks happen there.
        PushNetManager.getInstance().getPushApi().bindPush(
                pushParam.appId, pushParam.appKey, mUcId, mToken,
                pushParam.deviceId, registerBean.pushMethod,
                registerBean.registerId, "appPush", 0L,
                false, Build.BRAND, sys_in_push,pushParam.digitalUnionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               @Override
                               public void call(BaseResponseInfo baseResponseInfo) {
                                   LogImpl.d(TAG, "[" + registerBean.pushMethod + ":" + registerBean.registerId + "]任务执行成功，清除任务！");
                                   // Removed on any response, even a null body or a non-zero
                                   // errno; only a thrown error keeps the entry pending.
                                   mPushRegisterDatas.remove(registerBean.pushMethod);

                                   if (null == baseResponseInfo) {
                                       // A null body is reported with code "1", thrown errors
                                       // below with "-1", and real replies with their errno.
                                       StatisticsImpl.onPushTokenReportError(TAG, "bindPush", "response is null");
                                       StatisticsImpl.onPushInitEventTriggerEvent(
                                               "upload_token",
                                               "1",
                                               null,
                                               JsonTools.toJson(registerBean),
                                               registerBean.pushMethod);
                                   } else {
                                       StatisticsImpl.onPushInitEventTriggerEvent(
                                               "upload_token",
                                               String.valueOf(baseResponseInfo.errno),
                                               JsonTools.toJson(baseResponseInfo),
                                               JsonTools.toJson(registerBean),
                                               registerBean.pushMethod
                                       );
                                       // errno 0 is counted as success; any other value is
                                       // reported as a failure with the full response.
                                       if (baseResponseInfo.errno == 0) {
                                           StatisticsImpl.onPushTokenReportSuccess(TAG, "bindPush", null);
                                       } else {
                                           StatisticsImpl.onPushTokenReportFail(TAG, "bindPush", JsonTools.toJson(baseResponseInfo));
                                       }
                                   }
                                   LogImpl.i(TAG, "bindPush,baseResponseInfo=\n" + JsonTools.toPrettyJsonString(baseResponseInfo));

                                   if (callBack != null) {
                                       // The raw response, which may be null or carry a non-zero
                                       // errno, goes to the caller to inspect.
                                       callBack.onResponse(baseResponseInfo);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                StatisticsImpl.onPushTokenReportError(TAG, "bindPush", LogImpl.getStackTraceString(throwable));
                                StatisticsImpl.onPushInitEventTriggerEvent(
                                        "upload_token",
                                        "-1",
                                        null,
                                        JsonTools.toJson(registerBean),
                                        registerBean.pushMethod);
                                LogImpl.e(TAG, "bindPush failed", throwable);
                                // Offline: no immediate retry or timer. The cached entry survives,
                                // and the connectivity receiver replays it once the network
                                // returns.
                                if (!NetworkUtil.isConnected(mContext)) {
                                    if (callBack != null) {
                                        callBack.onError(new Exception(throwable));
                                    }
                                    return;
                                }

                                int retryTime = currentRetryTime + 1;
                                if (retryTime > MAX_TOKEN_SET_RETRY_TIMES) {
                                    LogImpl.d(TAG, "[" + registerBean.pushMethod + ":" + registerBean.registerId + "]重试超过3次，启动定时任务");
                                    //推送token上传重试
                                    mHandler.removeMessages(PUSH_TOKEN_UPLOAD_RETRY);
                                    mHandler.sendEmptyMessageDelayed(PUSH_TOKEN_UPLOAD_RETRY, PUSH_TOKEN_UPLOAD_RETRY_TIME);
                                    if (callBack != null) {
                                        callBack.onError(new Exception(throwable));
                                    }
                                } else {
                                    LogImpl.d(TAG, "[" + registerBean.pushMethod + ":" + registerBean.registerId + "]重试：" + retryTime);
                                    // Retries right away with no delay, reusing the same callback
                                    // and the raised count.
                                    bindPush(pushParam, registerBean, callBack, retryTime);
                                }
                            }
                        }
                );
    }


    /**
     * Unbinds every push method at once using the wildcard "*" as the method.
     */
    private void unBindPush(final PushParam pushParam, final CallBackListener<BaseResponseInfo> callBack) {
        StatisticsImpl.onPushClose(TAG, "unBindPush", JsonTools.toJson(pushParam));
        LogImpl.i(TAG, "unBindPush,registerBeans=\n" + JsonTools.toPrettyJsonString(pushParam));
        PushNetManager.getInstance().getPushApi().unBindPush(
                pushParam.appId, pushParam.appKey, mUcId, mToken,
                pushParam.deviceId, "*",
                PushUtil.getRegisterParam("cookie", "*"), "appPush", 0L, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               @Override
                               public void call(BaseResponseInfo baseResponseInfo) {
                                   // A null response skips logging and statistics but is still
                                   // passed on as null.
                                   if (null != baseResponseInfo) {
                                       LogImpl.i(TAG, "unBindPush,baseResponseInfo=\n" + JsonTools.toPrettyJsonString(baseResponseInfo));
                                       if (baseResponseInfo.errno == 0) {
                                           StatisticsImpl.onPushCloseSuccess(TAG, "unBindPush", null);
                                       } else {
                                           StatisticsImpl.onPushCloseFail(TAG, "unBindPush", JsonTools.toJson(baseResponseInfo));
                                       }
                                   }
                                   // The caller receives even a non-zero errno through onResponse,
                                   // and unregisterPush then clears local state.
                                   if (callBack != null) {
                                       callBack.onResponse(baseResponseInfo);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                StatisticsImpl.onPushCloseError(TAG, "unBindPush", LogImpl.getStackTraceString(throwable));
                                LogImpl.e(TAG, "unBindPush failed", throwable);
                                if (callBack != null) {
                                    callBack.onError(new Exception(throwable));
                                }
                            }
                        }
                );
    }

    //重新启动推送token重试
    private void pushTokenUploadRetry(Context context) {
        // Quiet no-ops: the replay waits for the next network change or timer message.
        if (context == null) {
            return;
        }

        if (!NetworkUtil.isConnected(context)) {
            return;
        }

        if (mPushParam == null) {
            return;
        }
        // bindPush removes entries only in later asynchronous callbacks, so the map is not changed
        // while this loop runs.
        Iterator<Map.Entry<String, PushRegisterBean>> iterator = mPushRegisterDatas.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PushRegisterBean> item = iterator.next();
            PushRegisterBean registerBean = item.getValue();
            if (registerBean == null) {
                continue;
            }
            LogImpl.d(TAG, "[" + registerBean.pushMethod + ":" + registerBean.registerId + "]重新启动重试");
            // Passes a null callback, so replay results reach only logs and statistics, not the
            // init callback. The count restarts at 0, giving each replay up to four requests.
            bindPush(mPushParam, registerBean, null, 0);
        }
    }

    @Override
    public void deleteHuaweiTolenForHonor() {
        PushParam pushParam = mPushParam;
        LogImpl.i(TAG, "unBindHuaweiPush,registerBeans=\n" + JsonTools.toPrettyJsonString(pushParam));
        PushNetManager.getInstance().getPushApi().unBindPush(
                pushParam.appId, pushParam.appKey, mUcId, mToken,
                pushParam.deviceId, "huawei_v3",
                PushUtil.getRegisterParam("cookie", "huawei_v3"), "appPush", 0L, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               @Override
                               public void call(BaseResponseInfo baseResponseInfo) {
                                   if (null != baseResponseInfo) {
                                       LogImpl.i(TAG, "unBindPush,baseResponseInfo=\n" + JsonTools.toPrettyJsonString(baseResponseInfo));
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogImpl.e(TAG, "unBindPush failed", throwable);
                            }
                        }
                );
    }
}
