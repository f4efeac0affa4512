/*
 * Records push-related analytics events and reports push arrival and click receipts to the server.
 * For arrivals and clicks, a one-element JSON array is first posted through PushApi.pushCallback
 * on an IO thread. A local fallback event is recorded only when the API handle is missing, the
 * response is null or has a non-zero errno, or the request throws. Arrivals also always record a
 * push_upload_receipt node with the outcome code. Log wrappers, subscription, link-node and status
 * events build string maps, and the link-node and status paths are skipped while wholelinkDigClose
 * is true. Every event ends in onEvent, which forwards it to the statistics dependency held by
 * PushManager, or drops it if none is set.
 */
package com.cydetec.sdk.push.statistics;

import android.text.TextUtils;

import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.bean.PushCallbackBean;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.net.PushNetManager;
import com.cydetec.sdk.push.net.api.PushApi;
import com.cydetec.sdk.push.util.JsonTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * push收发相关的埋点统计
 */
public class StatisticsImpl {
    /**
     * Tag passed to LogImpl for the request-failure and request-error messages below.
     */
    private static final String TAG = "StatisticsImpl";
    /**
     * 关闭线上数据打点。
     */
    public static boolean wholelinkDigClose = false;
    /**
     * Passed as the first argument of every dependency onEvent call, so all events from this class
     * share it.
     */
    public static final String PID_PUSH = "im_app";
    /**
     * Each public reporting method maps to exactly one of these event ids through onEvent.
     */
    public static final String EVENT_ID_PUSH_ARRIVED = "22947";
    public static final String EVENT_ID_PUSH_CLICKED = "22948";
    public static final String EVENT_ID_PUSH_LOG = "22949";
    public static final String EVENT_ID_PUSH_SUBSCRIBE = "34125";
    public static final String EVENT_ID_PUSH_EVENT = "53535";
    public static final String EVENT_ID_PUSH_STATUS = "53536";
    /**
     * push_handle：处理Push数据
     */
    public static final String LEVEL_NAME_PUSH_HANDLE = "push_handle";
    /**
     * push_init：Push初始化
     */
    public static final String LEVEL_NAME_PUSH_INIT = "push_init";
    public static final String LEVEL_NAME_PUSH_SHOW = "push_show";
    /**
     * Node names that callers pass as nodeName; only NODE_NAME_PUSH_UPLOAD_RECEIPT is used inside
     * this class.
     */
    public static final String NODE_NAME_PUSH_RECEIVE = "push_receive";
    public static final String NODE_NAME_GET_TOKEN = "get_token";
    public static final String NODE_NAME_PUSH_PAYLOAD_GET = "push_payload_get";
    public static final String NODE_NAME_PUSH_UPLOAD_RECEIPT = "push_upload_receipt";
    public static final String NODE_NAME_PUSH_CLICKED = "push_clicked";
    public static final String NODE_NAME_PUSH_DATA_INVALID = "push_data_invalid";
    /**
     * Result code recorded for the receipt node when the callback request succeeds with errno 0.
     */
    public static final String ERRNO_SUCCESS = "0";

    /**
     * 上报push到达事件
     */
    public static void onPushArrivedStatistics(final String pushId, final String channel, final String unique_id) {

        // Taken once, before the request, so the request body and any later fallback event carry
        // the same timestamp, however long the request takes.
        final long time = System.currentTimeMillis();

        // The status string "delivered" is what separates an arrival callback from a click
        // callback, which sends "clicked" instead.
        PushCallbackBean callbackBean = new PushCallbackBean(pushId, channel, time, "delivered", unique_id);
        // pushCallback takes a JSONArray, so the single callback object is wrapped in a
        // one-element array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(callbackBean.toJSONObject());

        // 获取push/callback句柄 返回空 则上报失败埋点
        PushApi pushApi = PushNetManager.getInstance().getPushApi();
        // With no API handle, no request is made: the arrival is recorded locally and the receipt
        // node gets result code "-1".
        if (pushApi == null) {
            onPushArrivedDig(pushId, channel, unique_id, time);

            //上报收到消息领取状态与接口回调状态
            StatisticsImpl.onPushHandleEventTriggerEvent(
                    StatisticsImpl.NODE_NAME_PUSH_UPLOAD_RECEIPT,
                    "-1",
                    null,
                    JsonTools.toPrettyJsonString(PushBean.genStatisticsBean(pushId,unique_id)),
                    channel
            );

            return;
        }

        // The call only builds the Observable; nothing is sent until subscribe below, which runs
        // the request on the IO scheduler and delivers results on the main thread.
        Observable<BaseResponseInfo> observable = pushApi.pushCallback(jsonArray, "push_callback");
        // 请求在io线程执行，结果回调在主线程处理
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               // Runs on the main thread because of observeOn, so the receipt
                               // event is raised from the main thread on this path.
                               @Override
                               public void call(BaseResponseInfo baseResponseInfo) {
                                   // 上报push到达事件
                                   if (baseResponseInfo == null || baseResponseInfo.errno != 0) {
                                       // A null response or any non-zero errno counts as failure.
                                       // The receipt code is "1" for a null response, otherwise
                                       // the errno as text: errno 5 gives "5", and success gives
                                       // "0".
                                       LogImpl.i(TAG, "pushCallback failed,response:" + JsonTools.toJson(baseResponseInfo));

                                       // 采集push到达事件的埋点
                                       onPushArrivedDig(pushId, channel, unique_id, time);

                                       //上报收到消息领取状态与接口回调状态
                                       StatisticsImpl.onPushHandleEventTriggerEvent(
                                               StatisticsImpl.NODE_NAME_PUSH_UPLOAD_RECEIPT,
                                               baseResponseInfo == null ? "1" : String.valueOf(baseResponseInfo.errno),
                                               null,
                                               JsonTools.toPrettyJsonString(PushBean.genStatisticsBean(pushId,unique_id)),
                                               channel
                                       );

                                   } else {
                                       //上报收到消息领取状态与接口回调状态
                                       StatisticsImpl.onPushHandleEventTriggerEvent(
                                               StatisticsImpl.NODE_NAME_PUSH_UPLOAD_RECEIPT,
                                               ERRNO_SUCCESS,
                                               null,
                                               JsonTools.toPrettyJsonString(PushBean.genStatisticsBean(pushId,unique_id)),
                                               channel
                                       );
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // Request exceptions get result code "-1", the same code used when the
                            // API handle is missing, so the code alone cannot tell those two cases
                            // apart.
                            @Override
                            public void call(Throwable throwable) {
                                LogImpl.e(TAG, "pushCallback error", throwable);

                                // 请求异常时采集push到达事件的埋点
                                onPushArrivedDig(pushId, channel, unique_id, time);

                                //上报收到消息领取状态与接口回调状态
                                StatisticsImpl.onPushHandleEventTriggerEvent(
                                        StatisticsImpl.NODE_NAME_PUSH_UPLOAD_RECEIPT,
                                        "-1",
                                        null,
                                        JsonTools.toPrettyJsonString(PushBean.genStatisticsBean(pushId,unique_id)),
                                        channel
                                );

                            }
                        });
    }

    /**
     * Fallback arrival event: the time is the millisecond value captured before the request, sent
     * as a decimal string, for example 1700000000000 becomes "1700000000000".
     */
    private static void onPushArrivedDig(String pushId, String channel, String unique_id, long time) {
        Map<String, String> digMap = new HashMap<>(3);
        digMap.put("pushId", pushId);
        digMap.put("channel", channel);
        digMap.put("uniqueId", unique_id);
        digMap.put("time", String.valueOf(time));
        // The SDK version is a fixed literal here and in onPushClickedDig, so both must be changed
        // together.
        digMap.put("sdkVersion", "3.22.0");//添加上报的sdk版本号信息
        onEvent(EVENT_ID_PUSH_ARRIVED, digMap);
    }

    /**
     * 上报点击事件
     */
    public static void onPushClickedStatistics(final String pushId, final String channel, final String unique_id) {
        // Same request pattern as onPushArrivedStatistics, but clicks never record a
        // push_upload_receipt node. Only the fallback click event is raised, and only on failure.
        final long time = System.currentTimeMillis();

        PushCallbackBean callbackBean = new PushCallbackBean(pushId, channel, time, "clicked", unique_id);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(callbackBean.toJSONObject());

        PushApi pushApi = PushNetManager.getInstance().getPushApi();
        // Without an API handle the click is recorded locally right away and no request is made.
        if (pushApi == null) {
            onPushClickedDig(pushId, channel, unique_id, time);
            return;
        }

        Observable<BaseResponseInfo> observable = pushApi.pushCallback(jsonArray, "push_callback");
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                               // A successful response records nothing locally. Only a null
                               // response or a non-zero errno falls through to the fallback event.
                               @Override
                               public void call(BaseResponseInfo baseResponseInfo) {

                                   // 上报push点击事件
                                   if (baseResponseInfo == null || baseResponseInfo.errno != 0) {
                                       LogImpl.i(TAG, "pushCallback failed,response:" + JsonTools.toJson(baseResponseInfo));

                                       // 采集push点击事件埋点
                                       onPushClickedDig(pushId, channel, unique_id, time);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // Any request exception also falls back to the local click event, with
                            // the same data as the failure path.
                            @Override
                            public void call(Throwable throwable) {
                                LogImpl.e(TAG, "pushCallback error", throwable);
                                // 请求异常时采集push点击事件埋点
                                onPushClickedDig(pushId, channel, unique_id, time);
                            }
                        });
    }

    /**
     * Builds the same five keys as onPushArrivedDig, under the click event id.
     */
    private static void onPushClickedDig(String pushId, String channel, String unique_id, long time) {
        Map<String, String> digMap = new HashMap<>(3);
        digMap.put("pushId", pushId);
        digMap.put("channel", channel);
        digMap.put("uniqueId", unique_id);
        digMap.put("time", String.valueOf(time));
        digMap.put("sdkVersion", "3.22.0");//添加上报的sdk版本号信息
        onEvent(EVENT_ID_PUSH_CLICKED, digMap);
    }


    /**
     * Each of these wrappers attaches a fixed LogDesc text to the caller-supplied class name,
     * method name and info. Only the token report fail and error wrappers use the error level,
     * through onPushErrorLogCollection.
     */
    public static void onPushInit(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_INIT, info);
    }

    public static void onPushOpen(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_OPEN, info);
    }

    public static void onPushTokenGet(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_TOKEN_GET, info);
    }

    public static void onPushTokenReport(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_TOKEN_REPORT, info);
    }

    public static void onPushTokenReportSuccess(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_TOKEN_REPORT_SUCCESS, info);
    }

    /**
     * Routes to the error level ("E") instead of the info level.
     */
    public static void onPushTokenReportFail(String cname ,String cmethod, String info) {
        onPushErrorLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_TOKEN_REPORT_FAIL, info);
    }

    public static void onPushTokenReportError(String cname ,String cmethod, String info) {
        onPushErrorLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_TOKEN_REPORT_ERROR, info);
    }

    public static void onPushArrived(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_ARRIVED, info);
    }

    public static void onPushDispatch(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_DISPATCH, info);
    }

    public static void onPushRepeatFilter(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_REPEAT_FILTER, info);
    }

    public static void onPushClicked(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_CLICKED, info);
    }

    public static void onPushClose(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_CLOSE, info);
    }

    public static void onPushCloseSuccess(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_CLOSE_SUCCESS, info);
    }

    public static void onPushCloseFail(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_CLOSE_FAIL, info);
    }

    public static void onPushCloseError(String cname ,String cmethod, String info) {
        onPushInfoLogCollection(cname ,cmethod, LogDesc.DESC_PUSH_CLOSE_ERROR, info);
    }

    /**
     * SOURCE retention means the annotation only documents allowed values for the level parameter.
     * It is discarded at compile time and nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        String LEVEL_INFO = "I";
        String LEVEL_ERROR = "E";
    }

    /**
     * These texts are sent unchanged as the "desc" value of the log event, so editing one changes
     * the recorded data.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogDesc {
        String DESC_PUSH_INIT = "初始化PushSDK";
        String DESC_PUSH_OPEN = "启动Push服务";
        String DESC_PUSH_TOKEN_GET = "成功获取token";
        String DESC_PUSH_TOKEN_REPORT = "开始上报token";
        String DESC_PUSH_TOKEN_REPORT_SUCCESS = "上报token成功";
        String DESC_PUSH_TOKEN_REPORT_FAIL = "上报token失败";
        String DESC_PUSH_TOKEN_REPORT_ERROR = "上报token异常";
        String DESC_PUSH_ARRIVED = "收到Push";
        String DESC_PUSH_DISPATCH = "Push分发";
        String DESC_PUSH_REPEAT_FILTER = "Push去重过滤";
        String DESC_PUSH_CLICKED = "Push点击";
        String DESC_PUSH_CLOSE = "退出Push服务";
        String DESC_PUSH_CLOSE_SUCCESS = "退出Push成功";
        String DESC_PUSH_CLOSE_FAIL = "退出Push失败";
        String DESC_PUSH_CLOSE_ERROR = "退出Push异常";
    }

    /**
     * Fixes the level to "I" for the log collection call.
     */
    private static void onPushInfoLogCollection(String cname,String cmethod,String desc,String info) {
        onPushLogCollection(cname, cmethod, desc, info, LogLevel.LEVEL_INFO);
    }

    /**
     * Fixes the level to "E" for the log collection call.
     */
    private static void onPushErrorLogCollection(String cname,String cmethod,String desc,String info) {
        onPushLogCollection(cname, cmethod, desc, info, LogLevel.LEVEL_ERROR);
    }

    /**
     * All five keys are always put, even when a value is null, since HashMap accepts null values.
     * No wholelinkDigClose check applies here.
     */
    private static void onPushLogCollection(String cname,String cmethod,String desc,String info, @LogLevel String level) {
        // 采集日志事件的埋点
        Map<String, String> digMap = new HashMap<>(5);
        digMap.put("cname", cname);
        digMap.put("cmethod", cmethod);
        digMap.put("desc", desc);
        digMap.put("info", info);
        digMap.put("level", level);
        onEvent(EVENT_ID_PUSH_LOG, digMap);
    }


    /**
     * 订阅信息更新
     *
     * @param isNeedPush 0：不接收 1：接收
     */
    public static void onPushSubscribeEvent(String ucid, String deviceId, String isNeedPush) {
        // 采集订阅更新事件的埋点 isNeedPush 0：不接收 1：接收
        Map<String, String> digMap = new HashMap<>(3);
        // The subscription event always carries these three keys, including null values, and is
        // not gated by wholelinkDigClose.
        digMap.put("ucid", ucid);
        digMap.put("device_id", deviceId);
        digMap.put("push_option", isNeedPush);
        onEvent(EVENT_ID_PUSH_SUBSCRIBE, digMap);
    }

    /**
     * push展示相关节点的埋点
     */
    public static void onPushShowEvent (String nodeName, String payload, String supplier, String volume, String granted) {
        // Uses the push_handle level with no result code or description, and passes only volume
        // and the notification permission flag among the optional fields.
        onPushEventTriggerEvent(LEVEL_NAME_PUSH_HANDLE, nodeName, null, null , payload, supplier, volume, null, null, granted);
    }

    /**
     * push处理阶段节点的埋点
     */
    public static void onPushHandleEventTriggerEvent (String nodeName, String resultCode, String resultDesc, String payload, String supplier) {
        // Handle-stage node with result fields, for example the push_upload_receipt node raised by
        // onPushArrivedStatistics.
        onPushEventTriggerEvent(LEVEL_NAME_PUSH_HANDLE, nodeName, resultCode, resultDesc , payload, supplier, null, null, null, null);
    }

    /**
     * push初始化阶段节点的埋点
     */
    public static void onPushInitEventTriggerEvent (String nodeName, String resultCode, String resultDesc, String payload, String supplier) {
        // Same as the handle variant, but recorded under the push_init level.
        onPushEventTriggerEvent(LEVEL_NAME_PUSH_INIT, nodeName, resultCode, resultDesc , payload, supplier, null, null, null, null);
    }

    /**
     * push链路节点事件埋点，create_channel与init_start节点在子线程中采集
     */
    public static void onPushEventTriggerEvent (String levelName, String nodeName, String resultCode, String resultDesc, String payload, String supplier, String volume, String manufacturer, String phoneType, String granted) {
        // While the flag is true, no link-node event is built or sent. Arrival, click, log and
        // subscription events are not affected.
        if (wholelinkDigClose) {
            return;
        }
        // Declared final so the anonymous Thread below can capture it. The map is not modified
        // after it is handed to onEvent.
        final Map<String, String> digMap = new HashMap<>(12);
        digMap.put("level_name", levelName);
        digMap.put("node_name", nodeName);
        // The timestamp is taken when the event is built, not when the dependency handles it,
        // which can be later on the thread path.
        digMap.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
        // Optional keys are added only for non-empty values. TextUtils.isEmpty treats null and ""
        // alike, so either one leaves the key out.
        if (!TextUtils.isEmpty(resultCode)) {
            digMap.put("result_code", resultCode);
        }

        if (!TextUtils.isEmpty(resultDesc)) {
            digMap.put("result_desc", resultDesc);
        }
        if (!TextUtils.isEmpty(payload)) {
            digMap.put("payload", payload);
        }
        if (!TextUtils.isEmpty(supplier)) {
            digMap.put("supplier", supplier);
        }
        if (!TextUtils.isEmpty(volume)) {
            digMap.put("volume", volume);
        }
        // The manufacturer argument is stored under the permission_can_draw_overlays key, and the
        // map key is what reaches onEvent.
        if (!TextUtils.isEmpty(manufacturer)) {
            digMap.put("permission_can_draw_overlays", manufacturer);
        }
        // The phoneType argument is stored under the permission_start_bg_activity key.
        if (!TextUtils.isEmpty(phoneType)) {
            digMap.put("permission_start_bg_activity", phoneType);
        }
        if (!TextUtils.isEmpty(granted)) {
            digMap.put("permission_notification", granted);
        }
        // Only the create_channel and init_start nodes are sent on a new thread. Every other node
        // calls the dependency synchronously on the caller's thread.
        if (TextUtils.equals("create_channel", nodeName) || TextUtils.equals("init_start", nodeName)) {
            new Thread() {
                @Override
                public void run() {
                    onEvent(EVENT_ID_PUSH_EVENT, digMap);
                }
            }.start();
        }else {
            onEvent(EVENT_ID_PUSH_EVENT, digMap);
        }

    }

    /**
     * push状态变更事件
     *
     */
    public static void onPushStatusChangeEvent (String nodeName, String resultCode, String resultDesc) {
        // Gated by the same flag as onPushEventTriggerEvent.
        if (wholelinkDigClose) {
            return;
        }
        // Only node_name and client_timestamp are always present. The result fields follow the
        // same non-empty rule as the link-node events.
        Map<String, String> digMap = new HashMap<>(4);
        digMap.put("node_name", nodeName);
        digMap.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(resultCode)) {
            digMap.put("result_code", resultCode);
        }

        if (!TextUtils.isEmpty(resultDesc)) {
            digMap.put("result_desc", resultDesc);
        }
        // push状态变更事件的埋点
        onEvent(EVENT_ID_PUSH_STATUS, digMap);
    }


    /**
     * 通过外部注入的统计依赖上报埋点
     */
    private static void onEvent(String eventId, Map<String, String> map) {
        // The dependency is looked up on every call, so one injected later applies to later
        // events. Events raised before injection are silently dropped.
        final IStatisticsDependency statisticsDependency = PushManager.getInstance().getStatisticsDependency();
        if (statisticsDependency == null) {
            return;
        }
        // The dependency receives the shared PID_PUSH value, the event id and the map as built.
        statisticsDependency.onEvent(PID_PUSH, eventId, map);
    }

}
