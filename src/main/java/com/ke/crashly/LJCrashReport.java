/*
 * Entry point that starts crash collection and uploads crash and ANR logs. init stores the context
 * and parameters in static fields, passes them to LJCrashManager to enable the monitors, registers
 * the listener, then uploads logs around any crash time saved earlier. The native crash and ANR
 * send methods upload a file through LJQS3HttpManager.syncUploadFile, hand the returned URL to
 * LJCrashManager, and report success only when a URL came back. Several methods read or change the
 * stored parameters and do nothing, or return false, before init has run.
 */
package com.ke.crashly;

import android.content.Context;
import android.text.TextUtils;

import com.ke.crashly.crash.LJCrashManager;
import com.ke.crashly.salvage.SalvageHelper;
import com.ke.crashly.uploadView.utils.StampUtil;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.mmkv.MMKVUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class LJCrashReport {
    /**
     * Null until an init call with a non-null context; isPrintLog and the monitor methods read it,
     * so both log classes stay silent before then.
     */
    private static LJCrashInitParameters mLJCrashInitParameters;
    private static Context mContext;

    public static void init(Context context, boolean printLog) {
        if (context == null) {
            return;
        }
        // Reuses parameters from an earlier init so only the print flag changes; the first call
        // starts from defaults.
        if (mLJCrashInitParameters == null) {
            mLJCrashInitParameters = new LJCrashInitParameters();
        }
        mLJCrashInitParameters.setPrintLog(printLog);
        init(context, mLJCrashInitParameters);
    }

    public static void init(Context context, LJCrashInitParameters initParameters) {
        if (context == null) {
            return;
        }
        LJCLog.i("crash collector init start:");
        mContext = context;
        // A null argument resets to defaults, dropping any listener and flags set earlier.
        if (initParameters == null) {
            mLJCrashInitParameters = new LJCrashInitParameters();
        } else {
            mLJCrashInitParameters = initParameters;
        }
        // mContext was set just above; registerCrashCallback returns early without it, so this
        // order must hold.
        LJCrashManager.getInstance(mContext).enableMonitor(mLJCrashInitParameters);
        registerCrashCallback(mLJCrashInitParameters.crashListener);
        LJCLog.i("crash collector init end");
        // Runs on every init, so a crash time saved before this launch is uploaded and then
        // cleared.
        sendCrashLog(context);

    }

    public static void setPrintLog(boolean printLog) {
        if (mLJCrashInitParameters != null) {
            mLJCrashInitParameters.setPrintLog(printLog);
        }
    }

    public static boolean isPrintLog() {
        if (mLJCrashInitParameters != null)
            return mLJCrashInitParameters.isPrintLog();
// With no parameters stored yet, logging counts as off.
return false;
    }

    public static void enableJavaCrashMonitor(boolean enableJavaCrashMonitor) {
        if (mLJCrashInitParameters == null) return;
        // The whole parameter set is applied again, so the native and ANR flags are passed through
        // as they stand.
        mLJCrashInitParameters.enableJavaCrashMonitor(enableJavaCrashMonitor);
        LJCLog.i("crashly start crash collector");
        //启动crash 收集器
        LJCrashManager.getInstance(mContext).enableMonitor(mLJCrashInitParameters);
    }

    public static boolean isEnableNativeCrashMonitor() {
        if (mLJCrashInitParameters == null) return false;
        return mLJCrashInitParameters.isNativeCrashMonitor();
    }

    public static boolean putUserAdditionInfo(String key, String value) {
        // A null or empty key or value returns false without reaching the collector.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            return LJQUserInfoCollector.putUserAdditionInfo(key, value);
        }
        return false;
    }

    public static Map getUserAdditionMaps() {
        return LJQUserInfoCollector.getUserAdditionMaps();
    }

    /**
     * 注册crash回调函数
     *
     * @param crashCallback
     */
    public static void registerCrashCallback(LJCrashManager.LJCrashListener crashCallback) {
        // A null listener is ignored; with no context from init the listener is dropped and only a
        // log line records it.
        if (crashCallback == null) return;
        if (mContext == null) {
            LJCLog.i("context is null. please call init method first!");
            return;
        }
        LJCrashManager.getInstance(mContext).registerCrashCallback(crashCallback);
    }

    /**
     * XCrash Native崩溃接口
     *
     * @param logPath   tomb log file path
     * @param emergency emergency tomb message,maybe null
     * @param isExit    程序是否退出
     */

    public static void sendThenDeleteCrashLog(String logPath, String emergency, boolean isExit) {
        // The tombstone is deleted only when the upload returned a URL, so after a failed upload
        // the file stays on disk.
        if (sendCrashLog(logPath, emergency, isExit)) {
            boolean result = TombstoneManager.deleteTombstone(logPath);
            LJNCLog.w("sendThenDeleteCrashLog>> delete tombstone file :%s ,result:%b", logPath, result);
        }
    }

    public static boolean sendCrashLog(String logPath, String emergency, boolean isExit) {

        // Either source is enough: the parser gets both, so a null path with emergency text still
        // goes on.
        if (TextUtils.isEmpty(logPath) && TextUtils.isEmpty(emergency)) {
            LJNCLog.w("crash logPath and emergency are null !");
            return false;
        }
        Map<String, String> tombInfo;
        try {
            tombInfo = TombstoneParser.parse(logPath, emergency);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (tombInfo == null || tombInfo.isEmpty()) {
            LJNCLog.w("sendThenDeleteCrashLog>> crash info map is null !");
            return false;
        }
        boolean isSent = false;
        try {
            // Called only to check that the upload helper can be obtained; any Throwable returns
            // false before anything is uploaded.
            LJQUploadUtils.getInstance();
        } catch (Throwable e) {
            LJNCLog.release_e("sendThenDeleteCrashLog>> e:" + e.toString());
            return false;
        }

        MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        String folder = "nativeCrash";
        // The time in milliseconds keeps names distinct, e.g. a time of 12345 gives
        // hsNCrash12345.txt.
        String fileName = "hsNCrash" + System.currentTimeMillis() + ".txt";

        String logUrl = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadFile(
                folder, mediaType, fileName, logPath);

        // Called even when the upload failed, in which case logUrl is null or empty.
        LJCrashManager.getInstance(LJQUploadUtils.getAppContext()).handleNativeCrash(
                tombInfo, logUrl, logPath, isExit);

        // True only for a non-empty URL; a null or empty one counts as not sent.
        isSent = TextUtils.isEmpty(logUrl) ? false : true;
        return isSent;
    }

    /**
     * The argument false raises the test crash on the calling thread; testNativeCrashInNewThread
     * passes true.
     */
    public static void testNativeCrash() {
        XCrash.testNativeCrash(false);
    }

    public static void testNativeCrashInNewThread() {
        XCrash.testNativeCrash(true);
    }

    public static boolean sendAnrLog(String traceLogPath, String mainLogPath, boolean isExit) {

        // Only the trace file is required and uploaded.
        if (TextUtils.isEmpty(traceLogPath)) {
            LJNCLog.w("anr logPath is null !");
            return false;
        }

        boolean isSent = false;
        try {
            LJQUploadUtils.getInstance();
        } catch (Throwable e) {
            LJNCLog.release_e("sendAnrLog>> e:" + e.toString());
            return false;
        }
        MediaType mediaType = MediaType.parse("text/plain;charset=UTF-8");
        String folder = "anrLog";
        String fileName = "hsANRLog" + System.currentTimeMillis() + ".txt";

        String logUrl = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadFile(
                folder, mediaType, fileName, traceLogPath);

        // As with native crashes, the handler gets the URL even when it is empty, and the result
        // reflects only the upload.
        LJCrashManager.getInstance(LJQUploadUtils.getAppContext()).handleANR(LJQUploadUtils.getAppContext(),
                logUrl, traceLogPath, isExit);

        isSent = TextUtils.isEmpty(logUrl) ? false : true;
        return isSent;
    }

    /**
     * -1 means no crash time is stored; it is reset before uploading so the same time is not
     * uploaded again on the next init, even if this upload fails.
     */
    private static void sendCrashLog(Context context) {
        long crashTime = MMKVUtils.getInstance().getLong("crashTime", -1);
        if (crashTime != -1) {
            MMKVUtils.getInstance().saveLong("crashTime", -1);
            // Uploads logs between the bounds StampUtil derives from the crash time, under this
            // app's package name with the type "crash".
            SalvageHelper.uploadLogFile(StampUtil.getFiveMinBefore(crashTime), StampUtil.getFiveMinAfter(crashTime),
                    LJQSysUtil.getPackageName(context), "crash", false);
        }
    }
}
