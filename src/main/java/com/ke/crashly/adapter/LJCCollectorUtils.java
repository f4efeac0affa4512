/*
 * Builds a crash report payload from a captured crash record and saves it synchronously through
 * LJQUploadUtils, keyed by an MD5 record tag. The first syncSaveCrashData creates every nested
 * bean and fills the report, runtime and identity parts through the three collect methods. It then
 * copies category and type from the filled report into the exception bean, so the report must be
 * collected first. The second syncSaveCrashData takes an already built net bean, fills in only the
 * user parts that are missing, saves it under the "crash" scene, then saves the system log and
 * signals app pre-exit. syncSaveANRData uploads an ANR trace file, appends its remote path to
 * crashStack, and then hands off to that second overload.
 */
package com.ke.crashly.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.crashly.LJCLog;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.adapter.bean.LJCrashBaseContextNetBean;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;
import com.ke.crashly.adapter.bean.LJCrashExceptionNetBean;
import com.ke.crashly.adapter.bean.LJCrashReportNetBean;
import com.ke.crashly.adapter.bean.LJCrashRuntimeInfoNetBean;
import com.ke.crashly.adapter.bean.LJCrashUserNetBean;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.common.LJCStringUtils;
import com.ke.crashly.crash.LJCrashDetailBean;
import com.ke.httpserver.bean.LJQDigQueryParams;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQSysLogHelper;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

/**
 * function: 悟空收集类
 */
public class LJCCollectorUtils {

    /**
     * Character limit for crashStack, 30 * 1024 = 30720. It is public and not final, so it can be
     * changed at runtime. Truncation keeps the first 30720 characters and then appends a note, so
     * a cut stack ends up somewhat longer than this value.
     */
    public static int MAX_SERVER_STACK_TRACE_LENGTH = 30 * 1024;

    /**
     * 同步保存悟空日志
     * @param context
     * @param crashBean
     * @return
     */
    public static LJCrashDetailNetBean syncSaveCrashData(Context context, LJCrashDetailBean crashBean) {
        // Every nested bean is created before collecting, because each collect method returns
        // early on a null target. Without this, those fields would silently stay empty.
        LJCrashDetailNetBean crashDetailBean = new LJCrashDetailNetBean();
        crashDetailBean.report = new LJCrashReportNetBean();
        crashDetailBean.user = new LJCrashUserNetBean();
        crashDetailBean.user.runtimeInfo = new LJCrashRuntimeInfoNetBean();
        crashDetailBean.user.context = new LJCrashBaseContextNetBean();
        crashDetailBean.user.exception = new LJCrashExceptionNetBean();
        crashDetailBean.user.event_tracking_context = LJQDigQueryParams.newInstance(context);
        crashDetailBean.user.setUser_addition(LJCrashReport.getUserAdditionMaps());

        // The report must be collected before the copy below, because exception.category and type
        // are read from it.
        collectCrashReportInfo(context, crashDetailBean.report, crashBean);
        collectRuntimeInfoInfo(context, crashDetailBean.user.runtimeInfo, crashBean);
        collectUserBaseContextInfo(context, crashDetailBean.user.context);

        // Note the renaming: report.crashCategory holds the record's crashType (for example
        // "ANR_EXCEPTION"), while report.crashType holds its exceptionType.
        crashDetailBean.user.exception.category = crashDetailBean.report.crashCategory;
        crashDetailBean.user.exception.type = crashDetailBean.report.crashType;

        // Serializes with Gson and reparses into a JsonObject so it can be wrapped in a
        // one-element array. The stored payload is therefore "[{...}]".
        String jsonString = new Gson().toJson(crashDetailBean);
        JsonArray ja = new JsonArray();
        ja.add(new JsonParser().parse(jsonString).getAsJsonObject());

        final String recordTag = LJCStringUtils.toMD5(crashDetailBean.report.getRecordTag());
        LJCLog.i("sync save crashData, recordTag:" + recordTag);
        String sceneTag;
        // Matching is case-insensitive, so "jank" maps to "jank_reporter". Any other value,
        // including a null crashType, falls through to "crash", because equalsIgnoreCase(null)
        // returns false.
        if ("ANR_EXCEPTION".equalsIgnoreCase(crashBean.crashType)) {
            sceneTag = "anr";
        } else if ("JANK".equalsIgnoreCase(crashBean.crashType)) {
            sceneTag = "jank_reporter";
        } else if ("JANK_FLUTTER".equalsIgnoreCase(crashBean.crashType)) {
            sceneTag = "flutter_jank_reporter";
        } else {
            sceneTag = "crash";
        }
        LJQUploadUtils.getInstance().syncSaveLJQData(sceneTag, ja.toString(), recordTag);

        return crashDetailBean;
    }


    /**
     * 收集崩溃上传当前信息
     * @param context
     * @param report
     * @param crashBean
     */
    public static void collectCrashReportInfo(Context context, LJCrashReportNetBean report, LJCrashDetailBean crashBean) {
        // When either argument is null, the method returns with the report left untouched.
        if (report == null || crashBean == null) {
            return;
        }

        LJQAppInfoManager infoManager = LJQAppInfoManager.getInstance(context);

        report.id = crashBean.reportId;
        report.romId = infoManager.getRomId();
        report.model = infoManager.getDeviceModel();
        report.processName = infoManager.getProcessName();
        // This pid comes from the process running this method, not from the crash record.
        report.processId = android.os.Process.myPid();
        report.launchTime = infoManager.launchTime;
        report.osVersion = infoManager.getOsVersion();
        report.packageName = infoManager.getPackageName();
        report.appVersion = infoManager.getPkgVerName();
        report.buildVersion = infoManager.getPkgVerCode();
        report.cpuABI = infoManager.getCpuABI();
        report.crashTime = crashBean.createTime;
        report.crashCategory = crashBean.crashType;
        report.crashType = crashBean.exceptionType;
        report.crashThread = crashBean.threadName;
        report.crashThreadId = crashBean.threadId;
        // A fresh map is always installed. If the foreground check throws, the map stays empty
        // instead of aborting the report.
        report.application_stats = new HashMap<>();
        try {
            boolean isForeground = LJQAppInfoUtils.isForeground();
            report.application_stats.put("application_in_foreground", isForeground);
        } catch (Throwable e) {
            LJCLog.release_e("collectCrashReportInfo>> check isForeground. e:" + e);
        }

        // Java path. The first entry is labelled as the fatal exception and each later one as a
        // cause. For example, two entries give "Fatal Exception: T1:msg\n\tat frame\nCaused by:
        // T2:msg\n...". There is no space after the type's colon.
        if (crashBean.exceptionStackTrace != null && !crashBean.exceptionStackTrace.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < crashBean.exceptionStackTrace.size(); i++) {
                LJExceptionBean bean = crashBean.exceptionStackTrace.get(i);

                if (i == 0) {
                    sb.append("Fatal Exception: ");
                } else {
                    sb.append("Caused by: ");
                }

                sb.append(bean.type);
                sb.append(":");
                sb.append(bean.message);
                sb.append("\n");

                if (bean.stacktrace != null && !bean.stacktrace.isEmpty()) {
                    for (String trace : bean.stacktrace) {
                        sb.append("\tat ");
                        sb.append(trace);
                        sb.append("\n");
                    }
                }
            }

            // At this point sb always holds at least the "Fatal Exception: " label, so only the
            // length check matters in practice.
            if (!TextUtils.isEmpty(sb)) {
                //limit to server crash stack length
                if (sb.length() <= MAX_SERVER_STACK_TRACE_LENGTH) {
                    report.crashStack = sb.toString();
                } else {
                    // Example: a 40000-character stack keeps its first 30720 characters, followed
                    // by the over-limit note.
                    report.crashStack = sb.toString().substring(0, MAX_SERVER_STACK_TRACE_LENGTH)
                            + "\n[Message over limit size:" + MAX_SERVER_STACK_TRACE_LENGTH + ", has been cutted!]";
                }
            }
        } else if (crashBean.nativeCrashInfoMap != null && !crashBean.nativeCrashInfoMap.isEmpty()) {
            // Native path. It is used only when there is no Java exception chain, and it is built
            // from the key/value map of the native crash record.
            StringBuilder sb = new StringBuilder();

            Map<String, String> nativeCrashInfoMap = crashBean.nativeCrashInfoMap;
            String backtraceLine = null;
            String moduleName = null;
            try {
                // Picks the first non-empty trimmed backtrace line whose text from its first '/'
                // starts with "/data/". If none qualifies, it falls back to the trimmed first
                // line.
                String backtraceStack = nativeCrashInfoMap.get("backtrace");
                if (!TextUtils.isEmpty(backtraceStack)) {
                    String[] stacks = backtraceStack.split("\n");
                    if (null != stacks && stacks.length > 0) {
                        String tempLine = stacks[0].trim();
                        for (String stackLine : stacks) {
                            stackLine = stackLine.trim();
                            if (TextUtils.isEmpty(stackLine)) {
                                continue;
                            }

                            int targetIndex = stackLine.indexOf('/');
                            if (targetIndex != -1) {
                                String stackTempLine = stackLine.substring(targetIndex);
                                if (stackTempLine.startsWith("/data/")) {
                                    tempLine = stackLine;
                                    break;
                                }
                            }
                        }

                        backtraceLine = tempLine;
                        // The module name is the text between the last '/' and "(BuildId". For
                        // example, "#00 pc 0001 /data/app/x/lib/libfoo.so (BuildId: ab)" gives
                        // "libfoo.so". If the last '/' comes after "(BuildId", or there is no '/',
                        // the module name stays null.
                        int slashIndex = backtraceLine.lastIndexOf("/");
                        int buildIdIndex = backtraceLine.indexOf("(BuildId");
                        // If there is no "(BuildId" marker, the name runs to the end of the line.
                        buildIdIndex = (buildIdIndex == -1) ? backtraceLine.length() : buildIdIndex;
                        if (slashIndex != -1 && slashIndex < buildIdIndex) {
                            moduleName = backtraceLine.substring(slashIndex + 1, buildIdIndex).trim();
                        }
                    }
                }
            } catch (Throwable e) {
                // A parse failure only logs, and the header line is then written without a module
                // name.
                LJCLog.w("uploadCrashData e:" + e);
            }

            // The header line is the module name, when one was found, followed by the exception
            // type from report.crashType.
            if (!TextUtils.isEmpty(moduleName)) {
                sb.append(moduleName);
                sb.append(" ");
            }

            sb.append(report.crashType);
            sb.append("\n");
            if (!TextUtils.isEmpty(crashBean.logcatFilePath)) {
                sb.append("crashLogFile saved at :" + crashBean.logcatFilePath);
                sb.append("\n");
            }

            // Map keys that are absent come out as the literal text "null" in both the formatted
            // strings and the plain appends below.
            String javalog = nativeCrashInfoMap.get("java stacktrace");
            String signalInfo = String.format(Locale.US, "%s %s, %s %s, %s %s",
                    "signal", nativeCrashInfoMap.get("signal"),
                    "code", nativeCrashInfoMap.get("code"),
                    "fault addr", nativeCrashInfoMap.get("fault addr"));

            sb.append("java stacktrace");
            sb.append(":\n");
            if (!TextUtils.isEmpty(javalog)) {
                sb.append(javalog);
            } else {
                // An explicit "null" line is written when no Java stack accompanies the native
                // crash.
                sb.append("null\n");
            }
            sb.append("Build fingerprint");
            sb.append(":");
            sb.append(nativeCrashInfoMap.get("Build fingerprint"));
            sb.append("\n");
            sb.append(String.format(Locale.US, "pid = %s (%s) , tid = %s (%s)",
                    nativeCrashInfoMap.get("pid"), nativeCrashInfoMap.get("pname"),
                    nativeCrashInfoMap.get("tid"), nativeCrashInfoMap.get("tname")));
            sb.append("\n");
            sb.append("signal info");
            sb.append(":");
            sb.append(signalInfo);
            sb.append("\n");
            sb.append("registers");
            sb.append(":\n");
            sb.append(nativeCrashInfoMap.get("registers"));
            sb.append("backtrace");
            sb.append(":\n");
            sb.append(nativeCrashInfoMap.get("backtrace"));
            sb.append("\n");
            sb.append("build id");
            sb.append(":\n");
            sb.append(nativeCrashInfoMap.get("build id"));
            // sb is never empty here, so this branch only applies the same length cap as the Java
            // path.
            if (!TextUtils.isEmpty(sb)) {
                //limit to server crash stack length
                if (sb.length() <= MAX_SERVER_STACK_TRACE_LENGTH) {
                    report.crashStack = sb.toString();
                } else {
                    report.crashStack = sb.toString().substring(0, MAX_SERVER_STACK_TRACE_LENGTH)
                            + "\n[Message over limit size:" + MAX_SERVER_STACK_TRACE_LENGTH + ", has been cutted!]";
                }
            }
        }

        // The activity name is taken from the shared user-addition info at save time, not from the
        // crash record.
        report.currentActivity = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");

        // This match is case-sensitive, unlike the scene mapping. WebView.getCurrentWebViewPackage
        // needs API 26 (O), so older devices leave webviewInfo unset.
        if ("NATIVE_CRASH".equals(crashBean.crashType)
                && "com.cydetec.link.platform.web.CommonWebViewActivity".equals(report.currentActivity)) {
            //native崩溃发生在CommonWebViewActivity时，收集webview信息
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
                    if (webViewPackageInfo != null) {
                        // versionName and packageName are joined with no separator.
                        report.webviewInfo = webViewPackageInfo.versionName + webViewPackageInfo.packageName;
                    }
                }
            } catch (Throwable e) {
                // If the lookup throws, the exception message is stored in place of the version
                // info.
                report.webviewInfo = e.getMessage();
            }
        }


        // The ANR-only fields are copied only for the exact, case-sensitive value "ANR_EXCEPTION".
        if ("ANR_EXCEPTION".equals(crashBean.crashType)) {
            report.allThreadStacktrace = crashBean.allThreadStacktrace;
            report.anrDetailMessage = crashBean.anrDetailMessage;
            report.pendingMessage = crashBean.pendingMessage;
            report.evilMessageBeforeANR = crashBean.evilMessageBeforeANR;
            report.originalMessageBeforeANR = crashBean.originalMessageBeforeANR;
        }
    }


    /**
     * 收集上传当前机器信息
     * @param context
     * @param runtimeInfo
     * @param crashBean
     */
    public static void collectRuntimeInfoInfo(Context context, LJCrashRuntimeInfoNetBean runtimeInfo, LJCrashDetailBean crashBean) {
        // When either argument is null, the method returns with nothing filled.
        if (runtimeInfo == null || crashBean == null) {
            return;
        }

        LJQAppInfoManager infoManager = LJQAppInfoManager.getInstance(context);
        // Memory, storage and network values come from the crash record, so they reflect the
        // moment of the crash.
        runtimeInfo.availableRAM = crashBean.availableRAM;
        runtimeInfo.availableROM = crashBean.availableROM;
        runtimeInfo.totalRAM = crashBean.totalRAM;
        runtimeInfo.totalROM = crashBean.totalROM;
        runtimeInfo.netType = crashBean.netType;

        //优先获取crash进程的romId
        if (TextUtils.isEmpty(crashBean.romId)) {
            //crash时RomId为空，则再获取一次
            runtimeInfo.romDetail = infoManager.getRomId();
        } else {
            runtimeInfo.romDetail = crashBean.romId;
        }
    }


    /**
     * 当时收集用户基础信息
     * @param context
     * @param userBaseContext
     */
    public static void collectUserBaseContextInfo(Context context, LJCrashBaseContextNetBean userBaseContext) {
        // A null target is ignored.
        if (userBaseContext == null) {
            return;
        }

        // Identity values are read from the shared helper at call time, not from the crash record.
        LJQCommonDataHelper dataHelper = LJQCommonDataHelper.getInstance();
        userBaseContext.idfi = dataHelper.getIdfi();
        userBaseContext.idfp = dataHelper.getIdfp();
        userBaseContext.sid = dataHelper.getSid();
        userBaseContext.udid = dataHelper.getUdid();
        userBaseContext.ssid = dataHelper.getSsid();
        userBaseContext.duid = dataHelper.getDuid();
    }



    /**
     * 同步保存悟空日志
     * @param context
     * @param crashDetailBean
     */
    public static void syncSaveCrashData(Context context, LJCrashDetailNetBean crashDetailBean) {
        // Both the bean and its report are required, since the record tag and the category/type
        // copy read from report.
        if (crashDetailBean == null || crashDetailBean.report == null) {
            LJCLog.release_e("syncSaveCrashData>> input params invalid !");
            return;
        }

        // 增加额外信息
        if (crashDetailBean.user != null) {
            // Existing user_addition entries are kept, and values with the same key are
            // overwritten by the current map. When the bean has no map, the returned map is
            // assigned as-is.
            Map<String, String> userAdditionMaps = LJCrashReport.getUserAdditionMaps();
            if (userAdditionMaps != null && !userAdditionMaps.isEmpty()) {
                if (crashDetailBean.user.getUser_addition() != null) {
                    crashDetailBean.user.getUser_addition().putAll(userAdditionMaps);
                } else {
                    crashDetailBean.user.setUser_addition(userAdditionMaps);
                }
            }
            // Identity context is collected only when absent, so values already in the bean are
            // preserved.
            if (crashDetailBean.user.context == null) {
                crashDetailBean.user.context = new LJCrashBaseContextNetBean();
                collectUserBaseContextInfo(context, crashDetailBean.user.context);
            }

            if (crashDetailBean.user.event_tracking_context == null) {
                crashDetailBean.user.event_tracking_context = LJQDigQueryParams.newInstance(context);
            }

            // Keeps the exception bean's category and type in step with the report, as the other
            // overload does.
            crashDetailBean.user.exception.category = crashDetailBean.report.crashCategory;
            crashDetailBean.user.exception.type = crashDetailBean.report.crashType;
        }

        //采用同步方式保存
        String jsonString = new Gson().toJson(crashDetailBean);
        JsonArray ja = new JsonArray();
        ja.add(new JsonParser().parse(jsonString).getAsJsonObject());

        final String recordTag = LJCStringUtils.toMD5(crashDetailBean.report.getRecordTag());
        LJCLog.i("sync save crashData, recordTag:" + recordTag);
        // Unlike the other overload, the scene here is always "crash", whatever the crash category
        // is.
        LJQUploadUtils.getInstance().syncSaveLJQData("crash", ja.toString(), recordTag);

        // After the record is saved, the system log is saved and the page event manager is told
        // the app is about to exit, with false passed.
        LJQSysLogHelper.syncSaveSysLog();
        LJQPageEventManager.getInstance(context).appPreExit(false);
    }


    /**
     * 同步ANR处理
     * @param logTag
     * @param context
     * @param crashDetailBean
     * @param crashLogFile
     * @param anrFilePath
     * @param isTestCrash
     */
    public static void syncSaveANRData(String logTag, Context context, LJCrashDetailNetBean crashDetailBean,
            String crashLogFile, String anrFilePath, boolean isTestCrash) {
        // Nothing is uploaded or saved unless the ANR trace file path is non-empty and exists on
        // disk.
        if (TextUtils.isEmpty(anrFilePath) || !new File(anrFilePath).exists()) {
            LJCLog.release_e("syncSaveANRData>> log file is not exist!");
            return;
        }
        if (crashDetailBean == null || crashDetailBean.report == null) {
            LJCLog.release_e("syncSaveANRData>> input params invalid !");
            return;
        }

        try {
            // The instance is fetched only to check that the uploader can be obtained. If that
            // throws, the method returns before uploading or saving anything.
            LJQUploadUtils.getInstance();
        } catch (Throwable e) {
            LJCLog.release_e("syncSaveANRData>> e:" + e.toString());
            return;
        }

        try {
            LJQS3HttpManager s3HttpManager = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext());
            // The trace file is uploaded as UTF-8 plain text under the "anrLog" category, named
            // "hsANRLog<current millis>.txt". An empty returned path leaves crashStack unchanged.
            final String s3FilePath = s3HttpManager.syncUploadFile("anrLog", MediaType.parse("text/plain;charset=UTF-8"),
                    "hsANRLog" + System.currentTimeMillis() + ".txt", anrFilePath);
            if (!TextUtils.isEmpty(s3FilePath)) {
                //在CrashStack后追加trace文件地址
                String oldStackTrace = crashDetailBean.report.crashStack;
                StringBuilder sb = new StringBuilder();
                // If crashStack was null, the result begins with the text "null" followed by the
                // trace file line.
                sb.append(oldStackTrace).append("\n");
                sb.append("traceFile saved at :").append(s3FilePath);
                crashDetailBean.report.crashStack = sb.toString();
            }
        } catch (Throwable e) {
            LJCLog.w("syncSaveANRData>> error %s", e.toString());
        }
        // The crash is saved even when the upload throws.
        try {
            // This overload also saves the system log and signals pre-exit. Its exceptions are
            // logged and swallowed so that ANR handling never throws to the caller.
            syncSaveCrashData(context, crashDetailBean);
        } catch (Throwable e) {
            LJCLog.w("syncSaveANRData>> error %s", e.toString());
        }
    }

}
