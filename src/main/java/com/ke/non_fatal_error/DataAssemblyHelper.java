/*
 * Gathers the parts of a non-fatal error report into bean objects. System, app, device, runtime
 * and user details come from collector and manager singletons. An error record, a category/type
 * marker and stack information come from a NonFatalErrorClient.ErrorBuilder or a Throwable.
 * Callers get one shared instance through getInstance and call whichever getters they need; each
 * call builds a fresh bean, and the only state kept is the singleton itself.
 */
package com.ke.non_fatal_error;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.bean.LJQAPPInfoBean;
import com.ke.httpserver.bean.LJQDeviceInfoBean;
import com.ke.httpserver.bean.LJQDigQueryParams;
import com.ke.httpserver.bean.LJQFriendshipBean;
import com.ke.httpserver.bean.LJQMemoryInfoBean;
import com.ke.httpserver.bean.LJQRuntimeInfo;
import com.ke.httpserver.bean.LJQRuntimeInfoBean;
import com.ke.httpserver.bean.LJQSystemInfoBean;
import com.ke.httpserver.bean.LJQUserInfo;
import com.ke.httpserver.collector.LJQRuntimeInfoCollector;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQStackTraceUtils;
import com.ke.non_fatal_error.model.CustomInfo;
import com.ke.non_fatal_error.model.ExceptionInfo;
import com.ke.non_fatal_error.model.LJCustomErrorBean;
import com.ke.non_fatal_error.model.StackInfo;

import java.util.UUID;

public class DataAssemblyHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DataAssemblyHelper sInstance;

    private DataAssemblyHelper() {
    }

    public static DataAssemblyHelper getInstance() {
        // The unsynchronized check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (DataAssemblyHelper.class) {
                if (sInstance == null) {
                    sInstance = new DataAssemblyHelper();
                }
            }
        }
        return sInstance;
    }

    public LJQSystemInfoBean getSystemInfo(Context context) {
        LJQAppInfoManager itemInfo = LJQAppInfoManager.getInstance(context);
        LJQSystemInfoBean bean = new LJQSystemInfoBean();
        bean.release_version = itemInfo.getOsVersion();
        bean.rom_version = itemInfo.getRomId();
        return bean;
    }

    public LJQAPPInfoBean getAppInfo(Context context) {
        LJQAppInfoManager itemInfo = LJQAppInfoManager.getInstance(context);
        LJQAPPInfoBean bean = new LJQAPPInfoBean();
        bean.identifier = itemInfo.getPackageName();
        bean.release_version = itemInfo.getPkgVerName();
        bean.build_version = itemInfo.getPkgVerCode();
        return bean;
    }

    public LJQDeviceInfoBean getDeviceInfo(Context context) {
        LJQAppInfoManager itemInfo = LJQAppInfoManager.getInstance(context);
        // The udid comes from the shared data helper, not from the app info manager used for brand
        // and model.
        LJQCommonDataHelper commonDataHelper = LJQCommonDataHelper.getInstance();
        LJQDeviceInfoBean bean = new LJQDeviceInfoBean();
        bean.udid = commonDataHelper.getUdid();
        bean.brand = itemInfo.getDeviceBrand();
        bean.model = itemInfo.getDeviceModel();
        return bean;
    }

    @Deprecated
    public CustomInfo getCustomerInfo(int sort, String tag, String msg, String info, String jSONInfo) {
        CustomInfo bean = new CustomInfo();
        bean.setSort(sort);
        bean.setEvent(tag);
        // The setters are crossed: the info argument is stored as the message and msg as the tag.
        bean.setMsg(info);
        bean.setTag(msg);
        String feedbackinfo = FeedbackListenerManager.getFeedbackAdditionMsg();
        if (!TextUtils.isEmpty(feedbackinfo)) {
            // Feedback text is joined to the JSON string with a bare comma, so "{\"a\":1}" and
            // "{\"b\":2}" give "{\"a\":1},{\"b\":2}".
            bean.setInfo(jSONInfo + "," + feedbackinfo);
        } else {
            bean.setInfo(jSONInfo);
        }
        return bean;
    }

    public LJQRuntimeInfoBean getRuntimeInfo(Context context) {
        LJQAppInfoManager itemInfo = LJQAppInfoManager.getInstance(context);
        LJQRuntimeInfoBean bean = new LJQRuntimeInfoBean();
        bean.app_start_time = itemInfo.launchTime;
        bean.cpu_arch = itemInfo.getCpuABI();
        // Always reported as false; no detection is done.
        bean.jailbroken = false;

        LJQRuntimeInfo data = LJQRuntimeInfoCollector.getRuntimeInfo(context);
        bean.memory = new LJQMemoryInfoBean();
        // Memory and storage figures come from a single collector snapshot.
        bean.memory.size = data.totalRAM;
        bean.memory.free = data.availableRAM;
        bean.storage = data.totalROM;
        return bean;
    }

    public LJQFriendshipBean getFriendshipInfo(Context context) {
        LJQFriendshipBean bean = new LJQFriendshipBean();
        bean.tracking_data_ids = LJQDigQueryParams.newInstance(context);
        bean.unique_id = LJQDigDependencyManager.getUdid();
        return bean;
    }

    public LJCustomErrorBean getCustomerInfo(NonFatalErrorClient.ErrorBuilder builder) {
        if (builder == null) {
            return null;
        }
        LJCustomErrorBean ljcEventBean = new LJCustomErrorBean();

        // Each call produces a new random error ID and the current time, so building twice from
        // one builder yields two distinct records.
        ljcEventBean.errorID = UUID.randomUUID().toString();
        ljcEventBean.timestamp = System.currentTimeMillis();
        ljcEventBean.sort = String.valueOf(builder.getSort());
        ljcEventBean.type = builder.getType();
        ljcEventBean.subtype = builder.getSubType();
        ljcEventBean.extras = new JsonObject();
        // The builder's subtype is published under the key "tag" in extras. An empty subtype or
        // message leaves its key out.
        if (!TextUtils.isEmpty(builder.getSubType())) {
            ljcEventBean.extras.addProperty("tag", builder.getSubType());
        }

        if (!TextUtils.isEmpty(builder.getMsg())) {
            ljcEventBean.extras.addProperty("msg", builder.getMsg());
        }

        JsonObject infoJson = null;
        if (!TextUtils.isEmpty(builder.getjSONInfo())) {
            infoJson = new JsonObject();
            try {
                // Text that parses as a JSON object is nested as an object. Anything else, such as
                // "abc", or "[1]" where getAsJsonObject throws, is stored as a plain string.
                infoJson.add("customJson", new JsonParser().parse(builder.getjSONInfo()).getAsJsonObject());
            } catch (Throwable e) {
                infoJson.addProperty("customJson", builder.getjSONInfo());
            }
        }

        String feedbackText = FeedbackListenerManager.getFeedbackAdditionMsg();
        if (!TextUtils.isEmpty(feedbackText)) {
            // info is created on demand, so it is added to extras only when custom JSON or
            // feedback text exists.
            if (infoJson == null) {
                infoJson = new JsonObject();
            }
            try {
                infoJson.add("feedbackMsg", new JsonParser().parse(feedbackText).getAsJsonObject());
            } catch (Throwable ignore) {
                infoJson.addProperty("feedbackMsg", feedbackText);
            }

        }

        if (infoJson != null) {
            ljcEventBean.extras.add("info", infoJson);
        }

        if (!TextUtils.isEmpty(builder.getLanguageType())) {
            ljcEventBean.language = builder.getLanguageType();
        } else {
            // Reports without a language type default to "native"; the Flutter upload path sets
            // "flutter".
            ljcEventBean.language = "native";
        }
        ljcEventBean.component = builder.getComponentName();

        ljcEventBean.domain = builder.getCustomErrorDomain();
        ljcEventBean.code = builder.getCustomErrorCode();
        ljcEventBean.bypass_type = builder.getBypass_type();
        ljcEventBean.bypass_value = builder.getBypass_value();
        return ljcEventBean;
    }

    public LJQUserInfo getUserInfo() {
        LJQUserInfo ljqUserInfo = new LJQUserInfo();
        ljqUserInfo.name = LJQUserInfoCollector.getUserName();
        ljqUserInfo.phone = LJQUserInfoCollector.getPhone();
        ljqUserInfo.userid = LJQUserInfoCollector.getUserId();
        return ljqUserInfo;
    }

    public ExceptionInfo getExceptionInfo(String tag) {
        ExceptionInfo data = new ExceptionInfo();
        // 特化的异常上报事件需要，打类型的标记
        data.setCategory("custom");
        // tag must be non-null. Only "flutter_exception" changes the category, and a tag matching
        // none of the three leaves the type unset.
        if (tag.equals("flutter_exception")) {
            data.setCategory("flutter_exception");
            data.setType("error");
        } else if (tag.equals("customer_event")) {
            data.setType("event");
        } else if (tag.equals("customer_error")) {
            data.setType("error");
        }

        return data;
    }

    public StackInfo getStackInfo(Context context, Throwable t, String stackStr) {
        LJQAppInfoManager itemInfo = LJQAppInfoManager.getInstance(context);
        StackInfo data = new StackInfo();
        data.setProcessId(android.os.Process.myPid());
        data.setProcessName(itemInfo.getProcessName());
        data.setThreadId(Thread.currentThread().getId() + "");
        data.setThreadName(Thread.currentThread().getName());
        // Priority order: a Throwable wins, then a supplied stack string. Only when both are
        // absent is the calling thread's current stack captured.
        if (t != null) {
            // 通过捕获异常的方式实现异常上报
            String stackStr_ = LJQStackTraceUtils.getStackTrace(t, -1);
            data.setStackTrace(stackStr_);
            // Message and class name are filled only in this branch; the other two branches leave
            // them unset.
            data.setThrowableMessage(t.getLocalizedMessage());
            data.setThrowableName(t.getClass().getName());
        } else if (!TextUtils.isEmpty(stackStr)) {
            // 判断当前是否是打点埋点，需要获取上报附加堆栈时的堆栈
            data.setStackTrace(stackStr);
        } else {
            // 通过打点埋点的方式实现上报需要堆栈的信息
            String stackStr_ = LJQStackTraceUtils.getCurrentThreadStackTrace(-1);
            data.setStackTrace(stackStr_);
        }
        return data;
    }

}
