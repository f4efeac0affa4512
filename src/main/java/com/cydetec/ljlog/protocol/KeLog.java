package com.cydetec.ljlog.protocol;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ke.control.LJCloudConfigManager;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.ClouldDataBean;
import com.cydetec.ljlog.logmapping.KeLogListener;
import com.cydetec.ljlog.util.KeLogCollectManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class KeLog {
    /**
     * Both switch parts default to true, so before any config arrives only the cloud config and AB
     * calls can turn logging off.
     */
    private static boolean isDebugPackage = true;
    private static boolean mEnable = false;
    private static boolean mABTestEnable = true;
    private static boolean mClouldEnable = true;
    private static boolean multiProcessEnable;
    // kelog级别策略
    private static ArrayList<Integer> KeLogLevelStrategy;
    // kelog黑名单 - 子类型策略
    private static ArrayList<String> customerNoLogSubTypeStrategy;
    // kelog类型策略
    private static ArrayList<Integer> KeLogTypeStrategy;
    // kelog总开关策略
    private static boolean KeLogSwitchStrategy;
    private static ClouldDataBean clouldDataBean;
    private static WeakReference<Application> mContext;
    private static final String TAG = "KeLogUtil";
    private static String configs;
    /**
     * Threshold in characters for the serialized params JSON: 1024 * 100 = 102400.
     */
    private static long maxLimit = 1024l * 100;
    private static MyBroadCastReceiver myBroadCastReceiver;
    public static synchronized void init(Application context, boolean switch_kelog, String buildType) {
        if (context == null) return;
        mContext = new WeakReference<>(context);
        // For example, "debug", "" or null make a debug package, while only the exact string
        // "release" makes a release package.
        if (TextUtils.isEmpty(buildType) || !buildType.equals("release")) {
            isDebugPackage = true;
        } else {
            isDebugPackage = false;
        }

        //注册广播
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Only non-main processes listen. The main process is the one that sends "getClouldData"
        // from setClouldData.
        if(mContext != null && mContext.get() != null && !LogCollectSDK.isMainProcess(mContext.get())){
            IntentFilter filter = new IntentFilter("getClouldData");
            context.registerReceiver(myBroadCastReceiver, filter);
        }
        //设置拉取云控开关
        setClouldData(false);
        LogCollectSDK.init(context, mEnable, isDebugPackage);
        if (!mEnable) {
            return;
        }
        context.registerActivityLifecycleCallbacks(new KeLogLifeCallback());
        // The cold-launch record gets a random UUID as followId and followState "1".
        release(1, 2, "AppColdLaunch", String.valueOf(UUID.randomUUID()), "1", "KeLogPage", "冷启动");
    }


    /**
     * When isRequestCloul is true and this is the main process, the method broadcasts so that
     * other processes reread the config, each by calling this method with false. It then reads the
     * "KE_LOG_SDK" config and recomputes the cloud switch.
     */
    public static void setClouldData(boolean isRequestCloul){
        if(mContext == null || mContext.get() == null){
            return;
        }
        //发送广播通知其他进程
        if(isRequestCloul && LogCollectSDK.isMainProcess(mContext.get())){
            Intent intent = new Intent("getClouldData");
            intent.setAction("getClouldData");
            mContext.get().sendBroadcast(intent);
        }

        configs = LJCloudConfigManager.Companion.getMInstance().getConfigs("KE_LOG_SDK");
        // 如果为空拉不到开关说明kelog开关打开，等级、类型等策略初始化默认为null即关闭所有开关
        if(TextUtils.isEmpty(configs)){
            // In code, a null strategy means formatLog applies no level, type or subType filter,
            // so an empty config logs everything the enable flags allow.
            KeLogSwitchStrategy = true;
            KeLogLevelStrategy = null;
            customerNoLogSubTypeStrategy = null;
            KeLogTypeStrategy = null;
            multiProcessEnable = false;
            KeLogCollectManager.getInstance().setMultiProcessEnable(multiProcessEnable);
        }else{
            try {
                clouldDataBean = JsonTools.fromJson(configs, ClouldDataBean.class);
                // A null parse result returns before setCloudEnable, so the enable flags keep
                // their earlier values.
                if(clouldDataBean == null) return;
                // 给级别、类型等开关赋值
                KeLogLevelStrategy = clouldDataBean.keLogLevel;
                customerNoLogSubTypeStrategy = clouldDataBean.customerNoLogSubType;
                KeLogSwitchStrategy = clouldDataBean.keLogSwitch;
                KeLogTypeStrategy = clouldDataBean.keLogType;
                multiProcessEnable = clouldDataBean.multiProcessEnable;
                KeLogCollectManager.getInstance().setMultiProcessEnable(multiProcessEnable);
            } catch (Exception e) {
            }
        }
        setCloudEnable(KeLogSwitchStrategy,multiProcessEnable); // 设置云控开关
    }

    // AB实验kelog开关和数据采集开关，通过AB实验为入口才能访问kelog开关
    public static void setAbEnable(boolean ab_enable) {
        mABTestEnable = ab_enable;
        setEnable(mABTestEnable && mClouldEnable);
    }

    /**
     * In a non-main process with multiProcess false, the cloud flag is forced to false whatever
     * r_enable says. For example, r_enable true and multiProcess false in a child process give
     * setEnable(false).
     */
    public static void setCloudEnable(boolean r_enable,boolean multiProcess) {
        //非主进程不支持多进程,直接关闭
        if (mContext != null && mContext.get() != null && !LogCollectSDK.isMainProcess(mContext.get()) && !multiProcess) {
            mClouldEnable = false;
        }else {
            mClouldEnable = r_enable;
        }
        if (mABTestEnable && mClouldEnable) {
            setEnable(true);
        } else {
            setEnable(false);
        }
    }

    /**
     * This is public and sets mEnable directly, bypassing the AB/cloud combination; the next
     * setAbEnable or setCloudEnable call overwrites it.
     */
    public static void setEnable(boolean enable) {
    	    mEnable = enable;
            LogCollectSDK.enable(enable);
    }

    private static KeLogListener mkeLogListener;

    public static void setKeLogListener(KeLogListener keLogListener) {
        mkeLogListener = keLogListener;
    }


    public static void debug(int level, int type, String subType, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("logDesc", msg);
        formatLog(true, level, type, subType, params, false);
    }

    public static void debug(int level, int type, String subType, String msg, Map<String, String> msgParams) {
        // The caller's map is modified: any existing "logDesc" entry is replaced. The map is read
        // later on the worker thread, so the caller should not change it after this call.
        msgParams.put("logDesc", msg);
        formatLog(true, level, type, subType, msgParams, false);
    }

    public static void release(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // 使用上面使用printWriter返回,要不然只返回异常栈信息的第一行
        String stack = stringWriter.toString();
        // Stack traces are logged at level 3, type 1, subType "try-catch".
        release(3, 1, "try-catch", "errorStack:" + stack);
    }

    public static void release(int level, int type, String subType, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("logDesc", msg);
        formatLog(false, level, type, subType, params, false);
    }

    /**
     * isKeble true sends the line down the debug-package route (collector, logcat, listener) even
     * in a release build.
     */
    public static void release(int level, int type, String subType, boolean isKeble, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("logDesc", msg);
        formatLog(false, level, type, subType, params, isKeble);
    }

    public static void release(int level, int type, String subType, String msg, Map<String, String> msgParams) {
        // As with debug, the caller's map gets "logDesc" written into it and is read later on the
        // worker thread.
        msgParams.put("logDesc", msg);
        formatLog(false, level, type, subType, msgParams, false);
    }

    public static void release(int level, int type, String followTag, String followId, String followState, String subType, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("logDesc", msg);
        formatLog(false, level, type, followTag, followId, followState, subType, params, false);
    }

    /**
     * A single worker keeps log lines in submission order and keeps JSON building off the caller's
     * thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * 只打印
     *
     * @param level
     * @param subType
     * @param isDebug
     */
    public static void formatLog(boolean isDebug, int level, int type, String subType, Map<String, String> msgParams, boolean iskeble) {
        // The frame must be captured here, on the calling thread; inside the Runnable the stack
        // would belong to the worker thread.
        final StackTraceElement stackTraceElement = getStackTraceElement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Once the Application has been collected, or if init never ran, queued entries
                // are dropped.
                if(mContext == null || mContext.get() == null ){
                    return;
                }
                //非主进程不支持多进程,直接返回
                if (!LogCollectSDK.isMainProcess(mContext.get()) && !multiProcessEnable) {
                    return;
                }

                // 总开关
                if(!mEnable) return;
                // kelog级别策略
                if(KeLogLevelStrategy != null && KeLogLevelStrategy.size() > 0){
                    if(!KeLogLevelStrategy.contains(level)){
                        return;
                    }
                }
                // 日志类型策略
                if (KeLogTypeStrategy != null && KeLogTypeStrategy.size() > 0) {
                    if(!KeLogTypeStrategy.contains(type)){
                        return;
                    }
                }
                // 业务线策略
                if(customerNoLogSubTypeStrategy != null && customerNoLogSubTypeStrategy.size() > 0 ){
                    if(customerNoLogSubTypeStrategy.contains(subType)){
                        return;
                    }
                }

                JSONObject jsonObject = new JSONObject();
                Gson gson = new Gson();
                JSONObject msgParams_json = null;
                if (msgParams != null) {
                    try {
                        // Params go through Gson to text and then into a JSONObject. If that
                        // fails, msgParams_json stays null and the put of null leaves "params" out
                        // of the value.
                        String toJson = gson.toJson(msgParams);
                        msgParams_json = new JSONObject(toJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder StringBuilder = new StringBuilder();
                try {
                    jsonObject.put("line", stackTraceElement.getLineNumber());
                    jsonObject.put("className", stackTraceElement.getClassName());
                    // threadNum and threadName record the worker thread that runs this Runnable,
                    // not the thread that made the log call.
                    jsonObject.put("threadNum", Thread.currentThread().getId());
                    jsonObject.put("threadName", Thread.currentThread().getName());
                    jsonObject.put("method", stackTraceElement.getMethodName());
                    jsonObject.put("time", System.currentTimeMillis());
                    jsonObject.put("progress", LogCollectSDK.getProcessName());
                    if (msgParams_json != null && msgParams_json.toString().length() > maxLimit) {
                        StringBuilder.append("internalType=1");
                        JSONObject tempJson = new JSONObject();
                        tempJson.put("limitDesc", "日志长度超过限制");
                        if (msgParams.get("logDesc") != null && msgParams.get("logDesc").toString().length() > 1000) {
                            tempJson.put("logDesc", msgParams.get("logDesc").toString().substring(0, 1000));
                        } else {
                            tempJson.put("logDesc", msgParams.get("logDesc"));
                        }
                        jsonObject.put("params", tempJson);
                    } else {
                        jsonObject.put("params", msgParams_json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder.append("kelog://");
                if (isDebug) {
                    StringBuilder.append("debug?");
                } else {
                    StringBuilder.append("online?");
                }

                StringBuilder.append("level=" + level);
                StringBuilder.append("&type=" + type);
                StringBuilder.append("&subType=" + subType);
                StringBuilder.append("&value=" + jsonObject.toString());
                StringBuilder.append("#logEnd#");
                StringBuilder.append("\n");
                // A debug package or the isKeble flag sends the line to the collector, logcat and
                // listener. Otherwise only release-mode lines reach the collector and debug-mode
                // lines are dropped.
                if (isDebugPackage || iskeble) {
                    KeLogCollectManager.getInstance().printer(StringBuilder.toString());

                    printLogCat(StringBuilder.toString(), level);

                    if (mkeLogListener != null) {
                        mkeLogListener.keLogPrint(StringBuilder.toString());
                    }

                } else {
                    if (!isDebug) {
                        KeLogCollectManager.getInstance().printer(StringBuilder.toString());
                    }
                }
            }
        });
    }


    /**
     * 只打印
     *
     * @param level
     * @param subType
     * @param isDebug
     */
    private static void formatLog(boolean isDebug, int level, int type, String followTag, String followId, String followState, String subType, Map<String, String> msgParams, boolean iskeble) {
        final StackTraceElement stackTraceElement = getStackTraceElement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(mContext == null || mContext.get() == null ){
                    return;
                }
                //非主进程不支持多进程,直接返回
                if (!LogCollectSDK.isMainProcess(mContext.get()) && !multiProcessEnable) {
                    return;
                }

                // 总开关
                if(!mEnable) return;
                // kelog级别策略
                if(KeLogLevelStrategy != null && KeLogLevelStrategy.size() > 0){
                    if(!KeLogLevelStrategy.contains(level)){
                        return;
                    }
                }
                // 日志类型策略
                if(KeLogTypeStrategy != null && KeLogTypeStrategy.size() > 0 ){
                    if(!KeLogTypeStrategy.contains(type)){
                        return;
                    }
                }
                // 业务线策略
                if(customerNoLogSubTypeStrategy != null && customerNoLogSubTypeStrategy.size() > 0 ){
                    if(customerNoLogSubTypeStrategy.contains(subType)){
                        return;
                    }
                }

                JSONObject jsonObject = new JSONObject();
                Gson gson = new Gson();
                JSONObject msgParams_json = null;
                if (msgParams != null) {
                    try {
                        String toJson = gson.toJson(msgParams);
                        msgParams_json = new JSONObject(toJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder StringBuilder = new StringBuilder();
                try {
                    jsonObject.put("line", stackTraceElement.getLineNumber());
                    jsonObject.put("className", stackTraceElement.getClassName());
                    jsonObject.put("threadNum", Thread.currentThread().getId());
                    jsonObject.put("threadName", Thread.currentThread().getName());
                    jsonObject.put("method", stackTraceElement.getMethodName());
                    jsonObject.put("time", System.currentTimeMillis());
                    jsonObject.put("progress", LogCollectSDK.getProcessName());
                    if (msgParams_json != null && msgParams_json.toString().length() > maxLimit) {
                        StringBuilder.append("internalType=1");
                        JSONObject tempJson = new JSONObject();
                        tempJson.put("limitDesc", "日志长度超过限制");
                    	if (msgParams.get("logDesc") != null && msgParams.get("logDesc").toString().length() > 1000) {
                        	    tempJson.put("logDesc", msgParams.get("logDesc").toString().substring(0, 1000));
                        } else {
                        	    tempJson.put("logDesc", msgParams.get("logDesc"));
                        }
                        jsonObject.put("params", tempJson);
                    } else {
                        jsonObject.put("params", msgParams_json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder.append("kelog://");
                if (isDebug) {
                    StringBuilder.append("debug?");
                } else {
                    StringBuilder.append("online?");
                }

                StringBuilder.append("level=" + level);
                StringBuilder.append("&type=" + type);
                StringBuilder.append("&subType=" + subType);
                // A null followId, as from an activity whose creation was not seen, is written as
                // the text "null".
                StringBuilder.append("&followTag=" + followTag);
                StringBuilder.append("&followId=" + followId);
                StringBuilder.append("&followState=" + followState);
                StringBuilder.append("&value=" + jsonObject.toString());
                StringBuilder.append("#logEnd#");
                StringBuilder.append("\n");
                if (isDebugPackage || iskeble) {
                    KeLogCollectManager.getInstance().printer(StringBuilder.toString());

                    printLogCat(StringBuilder.toString(), level);

                    if (mkeLogListener != null) {
                        mkeLogListener.keLogPrint(StringBuilder.toString());
                    }

                } else {
                    if (!isDebug) {
                        KeLogCollectManager.getInstance().printer(StringBuilder.toString());
                    }
                }
            }
        });
    }

    /**
     * 打印日志
     *
     * @param schemeLogInfo
     */
    public static void printLogCat(String schemeLogInfo, int level) {
        switch (level) {
            case 1: // 调试日志
                Log.i(TAG, schemeLogInfo);
                break;
            case 2:
                Log.w(TAG, schemeLogInfo);
                break;
            case 3:
                Log.e(TAG, schemeLogInfo);
                break;
            default:
                Log.i(TAG, schemeLogInfo);
                break;
        }

    }

    /**
     * Only static members are used, so no instances are created.
     */
    private KeLog() {
    }

    /**
     * Index 5 is fixed, so it only points at the original caller while the call depth through
     * formatLog stays the same. Adding or removing a wrapper frame shifts the reported
     * class, method and line.
     */
    public static String getClassName() {
        return Thread.currentThread().getStackTrace()[5].getClassName();
    }

    public static String getMethodName() {
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }

    public static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }

    public static StackTraceElement getStackTraceElement() {
        return Thread.currentThread().getStackTrace()[5];
    }


    /**
     * Calls setClouldData with false so a receiving process rereads config without broadcasting
     * again.
     */
    static class MyBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction() != null && intent.getAction().equals("getClouldData")){
                setClouldData(false);
            }
        }
    }

}
