package com.ke.non_fatal_error.event;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.non_fatal_error.DataAssemblyHelper;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.Collections;
import java.util.UUID;

/**
 * 自定义事件上报：type/subType 加一个数值（如云控检查失败），带上与非致命错误相同的
 * app、device、system、runtime、friendship、user 信息，经 CrashHttpServer（LJQUploadUtils）
 * 以 "new_custom_event" 类型直接上报到自定义事件地址。LJQUploadUtils 未初始化时不上报。
 */
public class CustomEventUpload {

    public static void uploadCustomEvent(final String type, final String subType, final double value) {
        final LJQUploadUtils uploadUtils;
        try {
            uploadUtils = LJQUploadUtils.getInstance();
        } catch (Exception e) {
            LJQTools.w("CustomEvent init base on CrashHttpServer");
            return;
        }
        final Context context = LJQUploadUtils.getAppContext();
        final long timestamp = System.currentTimeMillis();
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                JsonObject event = new JsonObject();
                event.addProperty("eventID", UUID.randomUUID().toString());
                event.addProperty("type", type);
                event.addProperty("subtype", subType);
                event.addProperty("value", value);
                event.addProperty("timestamp", timestamp);

                DataAssemblyHelper helper = DataAssemblyHelper.getInstance();
                Gson gson = new Gson();
                JsonObject data = new JsonObject();
                data.add("event", event);
                data.add("user", gson.toJsonTree(helper.getUserInfo()));
                data.add("friendship", gson.toJsonTree(helper.getFriendshipInfo(context)));
                data.add("app", gson.toJsonTree(helper.getAppInfo(context)));
                data.add("device", gson.toJsonTree(helper.getDeviceInfo(context)));
                data.add("system", gson.toJsonTree(helper.getSystemInfo(context)));
                data.add("runtime", gson.toJsonTree(helper.getRuntimeInfo(context)));
                uploadUtils.asyncUploadLJQData("new_custom_event", Collections.singletonList(data.toString()));
            }
        });
    }
}
