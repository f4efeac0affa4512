package com.ke.non_fatal_error.event;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.non_fatal_error.DataAssemblyHelper;
import com.cydetec.common.utils.threadpool.LJThreadPool;

/**
 * 自定义事件（旧接口，Flutter 的 customReport style 1）：exception 为 custom/event 分类，
 * custom 为事件信息（sort、event、tag、msg、info），另带 app、device、system、runtime、
 * friendship、user 信息，存入 CrashHttpServer 的 custom_event 表并上报。LJQUploadUtils 未初始化时不上报。
 */
public class CustomerEvent {

    public static void upload(final int sort, final String tag, final String msg, final String info, final String jSONInfo) {
        final LJQUploadUtils uploadUtils;
        try {
            uploadUtils = LJQUploadUtils.getInstance();
        } catch (Exception e) {
            LJQTools.w("CustomerEvent init base on CrashHttpServer");
            return;
        }
        final Context context = LJQUploadUtils.getAppContext();
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                DataAssemblyHelper helper = DataAssemblyHelper.getInstance();
                Gson gson = new Gson();
                JsonObject data = new JsonObject();
                data.add("exception", gson.toJsonTree(helper.getExceptionInfo("customer_event")));
                data.add("custom", gson.toJsonTree(helper.getCustomerInfo(sort, tag, msg, info, jSONInfo)));
                data.add("user", gson.toJsonTree(helper.getUserInfo()));
                data.add("friendship", gson.toJsonTree(helper.getFriendshipInfo(context)));
                data.add("app", gson.toJsonTree(helper.getAppInfo(context)));
                data.add("device", gson.toJsonTree(helper.getDeviceInfo(context)));
                data.add("system", gson.toJsonTree(helper.getSystemInfo(context)));
                data.add("runtime", gson.toJsonTree(helper.getRuntimeInfo(context)));
                uploadUtils.asyncSaveAndUploadLJQData("custom_event", "[" + data + "]");
            }
        });
    }
}
