/*
 * Entry point for submitting tracking events. Static init records the build type, the warning
 * switch and an application context, all shared by every client. The list form of postMethod then
 * checks and enriches each item: PageClient fills page, referrer and context fields, DigUtils adds
 * global action values, and a missing event name is derived from the event id. It then notifies
 * DigEventManager listeners and calls storeData followed by sendData. The Map form ends in the
 * list form too. Subclasses decide how storing and sending work, and posting stops after a log
 * line unless init ran first.
 */
package com.cydetec.common.dig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.refer.page.PageClient;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.ljlog.protocol.KeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public abstract class DigApiClient {

    private static String TAG = DigApiClient.class.getSimpleName();
    /**
     * Static, so one init call configures every client instance; mBuildEnvType and mSwitch
     * together decide whether lockParamCheckWarning shows a toast.
     */
    private static int mBuildEnvType;
    private static boolean mSwitch;
    private static Context mContext;

    /**
     * Stays null when the config has no server type; subclasses hand it to
     * DigUtils.uploadDatafromDB.
     */
    DigUpload mUploadApi;
    /**
     * Set only by init and checked by postMethod, storeData and sendData; nothing shown resets it.
     */
    public static boolean init;

    /**
     * 必须初始化
     *
     * @param buildEnvType    打包类型，用来区分线上，线下，测试环境
     * @param context         上下文，用于弹出警告提示
     * @param postExceptionBO 非线上环境下是否弹出埋点字段缺失提示
     */
    public static void init(@BuildEnvType int buildEnvType, Context context, boolean postExceptionBO) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(buildEnvType);
        mBuildEnvType = buildEnvType;
        mSwitch = postExceptionBO;
        init = true;
        if (context != null) {
            // Keeping the application context rather than the caller's avoids holding an Activity
            // in a static field.
            mContext = context.getApplicationContext();
        }
        KeLog.release(1, 3, "lib_dig", "DigApiClient init success");
    }



    public DigApiClient (List<Interceptor> netInterceptors, DigConfig config) {

        // A null config throws here; the uploader is built only when the config names a server
        // type.
        Objects.requireNonNull(config);
        if (!TextUtils.isEmpty(config.getServerType())) {
            DigLog.setPrintLog(config.isPrintLogCat()); //设置是否打印log
            mUploadApi = new DigUpload(config, netInterceptors);
        }
    }

    /**
     * 埋点上传接口
     *
     * @param dataList          埋点数据集合(item)
     * @param callBack          回调
     * @param digParamsBuilder  埋点请求参数
     */
    public void postMethod(List<DigPostItemData> dataList, final DigCallBack callBack, final DigParams digParamsBuilder) {
        // A null or empty list throws even before the init check, so callers get an exception
        // rather than the silent return below.
        if (dataList == null || dataList.size() <= 0) {
            throw new IllegalArgumentException("List<DigPostItemData> data is null, data must be not null and size > =1");
        }
        // Without init, events are dropped after a log entry; nothing is stored or sent.
        if (!init) {
            Log.e(TAG, "DigApiClient has not been initialized");
            return;
        }
        digParamsBuilder.initDeviceInfo(ContextHolder.appContext());
        //上报前判断，避免上报不合格埋点
        dataList = lockParamCheckWarning(dataList, digParamsBuilder);
        for (DigPostItemData postItemData : dataList) {
            PageClient.collectAndAnalysisData(postItemData);
            PageClient.setRefer(postItemData);
            //设置f页面来源: path
            PageClient.setF(postItemData);
            PageClient.setCtx(postItemData);
            PageClient.setSdkVersion(postItemData);
            // Global action values are merged into every item, creating the action object when
            // absent; addProperty replaces a member with the same key, so these values win over
            // ones set by the caller.
            Map<String, String> eventActionData = DigUtils.getEventActionData();
            if (eventActionData != null) {
                for (String key : eventActionData.keySet()) {
                    if (postItemData.getAction() == null) {
                        postItemData.setAction(new JsonObject());
                    }
                    postItemData.getAction().addProperty(key, eventActionData.get(key));
                }
            }

            // A caller-set event is kept; otherwise the name comes from the event id, with
            // "default" when the id is empty or not listed.
            if (TextUtils.isEmpty(postItemData.event)) {
                if (!TextUtils.isEmpty(postItemData.getEventId())) {
                    switch (postItemData.getEventId()) {
                        case "1,3":
                            postItemData.event = "Page_View";
                            break;
                        case "1,4":
                            postItemData.event = "Page_Disapper";
                            break;
                        // For id "5" the action's status decides: "1" gives App_Start, "0" gives
                        // App_Quit and rewrites the id to "15"; any other status, or no action,
                        // leaves event empty.
                        case "5":
                            if (postItemData.getAction() != null) {
                                JsonElement element = postItemData.getAction().get("status");
                                String status = "";
                                if (element != null) {
                                    status = element.getAsString();
                                }
                                if (TextUtils.equals(status, "1")) {
                                    postItemData.event = "App_Start";
                                } else if (TextUtils.equals(status, "0")) {
                                    postItemData.event = "App_Quit";
                                    postItemData.setEventId("15");
                                }
                            }
                            break;
                        // Unlike "5", id "6" falls back to Page_View when there is no action;
                        // status "0" gives Page_Disapper and rewrites the id to "16".
                        case "6":
                            if (postItemData.getAction() != null) {
                                JsonElement element = postItemData.getAction().get("status");
                                String status = "";
                                if (element != null) {
                                    status = element.getAsString();
                                }
                                if (TextUtils.equals(status, "1")) {
                                    postItemData.event = "Page_View";
                                } else if (TextUtils.equals(status, "0")) {
                                    postItemData.event = "Page_Disapper";
                                    postItemData.setEventId("16");
                                }
                            } else {
                                postItemData.event = "Page_View";
                            }
                            break;
                        case "7":
                            postItemData.event = "AllTrackClick";
                            break;
                        default:
                            postItemData.event = "default";
                    }
                } else {
                    postItemData.event = "default";
                }
            }
        }
        DataWrapper wrapper = new DataWrapper(dataList, digParamsBuilder, callBack);
        // Listeners run after all enrichment and before storeData, so they see the final event
        // names and ids.
        DigEventManager.notify(dataList, digParamsBuilder);
        // storeData must come before sendData, because both subclasses upload from what storeData
        // saved rather than from the wrapper.
        storeData(wrapper);
        sendData();
    }


    /**
     * 上传检测，必填字段必传（"event", "uicode"， "pid"， "evt"）
     */
    private List<DigPostItemData> lockParamCheckWarning(List<DigPostItemData> dataList, final DigParams digParamsBuilder) {
        // Each item lacking event, uicode, product id or event id is logged with its JSON, and
        // toasts once per such item when mBuildEnvType is non-zero and the switch from init is on.
        for (DigPostItemData postItemData : dataList) {
            if (TextUtils.isEmpty(postItemData.event) || TextUtils.isEmpty(postItemData.uicode)
                    || TextUtils.isEmpty(postItemData.getProductId()) || TextUtils.isEmpty(postItemData.getEventId())) {
                Log.e(TAG, "Raptor SDK 报错警告！检测到有埋点必传字段(event、uicode，productId(pid)、eventId(evt))内容缺失，请及时填充，避免上报时被过滤抛弃。\n错误埋点日志示例:" + JsonTools.toJson(postItemData));
                if (mBuildEnvType != 0 && mSwitch) {
                    DigLog.toast(mContext, "Raptor SDK 报错警告！检测到有埋点必传字段内容缺失，请及时填充，具体信息查看工作台报错提示。");
                }
            }
        }
        return dataList;
    }

    /**
     * 埋点上报接口，传入Map格式
     * @param paramsMap
     * @param callBack
     */
    public void postMethod(Map<String, String> paramsMap, final DigCallBack callBack) {
        if (paramsMap == null || paramsMap.size() <= 0) {
            throw new IllegalArgumentException("error data map, the dataMap is null !");
        }
        VerifyDataResult verifyDataResult = new VerifyDataResult();
        // VerifyDataTools reports through the result object; code 1 becomes an exception carrying
        // its message, so an invalid map is never posted.
        VerifyDataTools.verifyData(paramsMap, verifyDataResult);
        if (verifyDataResult.getCode() == 1) {
            throw new IllegalArgumentException(verifyDataResult.getMessage());
        }
        List<DigPostItemData> digPostItemDataList = new ArrayList<>();
        // The single item and the params are both built from the same map, then sent through the
        // list overload, which a subclass may override.
        DigPostItemData itemData = DigDataAssembleFactory.assembleDigPostItem(paramsMap);
        digPostItemDataList.add(itemData);

        DigParams digParams = DigDataAssembleFactory.assembleDigParams(paramsMap);
        postMethod(digPostItemDataList, callBack, digParams);
    }

    abstract void storeData(DataWrapper wrapper);

    abstract void sendData();

}
