package com.ke.crashly.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ke.crashly.LJCLog;
import com.ke.crashly.LJCrashInitParameters;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.LJNCLog;
import com.ke.crashly.adapter.LJCCollectorUtils;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.adapter.bean.LJThreadInfo;
import com.ke.crashly.common.LJCThreadUtils;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.anr.LJCANRHandler;
import com.ke.crashly.crash.anr.LJMessageCanary;
import com.ke.crashly.crash.anr.LJMessageCanaryInternals;
import com.ke.crashly.crash.anr.utils.PendingMessageManager;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQSysLogHelper;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.upload.LJQSyncApiClient;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;
import com.ke.httpserver.utils.LJQNetworkUtils;
import com.cydetec.common.utils.mmkv.MMKVUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import xcrash.Errno;
import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class LJCrashManager {

    private static volatile LJCrashManager mSelf = null;
    private static String sCurrentSid = null;
    private Context mContext;
    private LJUncaughtExceptionHandler mJavaExceptionHandler;
    private LJCrashlyticsBackgroundWorker backgroundWorker;
    private List<LJCrashListener> mCrashListenerList;
    private ICrashCallback mNativeCrashCallback = null;
    private LJCrashInitParameters mLJCrashInitParameters = null;
    private ICrashCallback mANRCallback = null;

    public static final int MAX_STACK_SIZE = 1024;
    public static final int NUM_STACK_REPETITIONS_ALLOWED = 10;
    public static final int MAX_CHAINED_EXCEPTIONS_DEPTH = 8;
    private LJStackTraceTrimmingStrategy mStackTraceTrimmingStrategy;


    public interface LJCrashListener {
        void onCrash(LJCrashDetailBean crashDetailBean);
    }

    private LJCrashManager(Context context) {
        mContext = LJQAppInfoUtils.getBaseContext(context);
        backgroundWorker = new LJCrashlyticsBackgroundWorker(Executors.newCachedThreadPool());

        // Stacks longer than MAX_STACK_SIZE (1024) frames are trimmed; repeated frame runs are
        // first cut to NUM_STACK_REPETITIONS_ALLOWED (10).
        mStackTraceTrimmingStrategy = new LJMiddleOutFallbackStrategy(MAX_STACK_SIZE,
                new LJRemoveRepeatsStrategy(NUM_STACK_REPETITIONS_ALLOWED));

        // Copy-on-write so listeners can be registered while a crash is being dispatched without a
        // concurrent modification error.
        mCrashListenerList = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking; mSelf is volatile so other threads never see a half-built instance.
     * The context is used only on the first call and ignored after that.
     */
    public static LJCrashManager getInstance(Context context) {
        if (mSelf == null) {
            synchronized (LJCrashManager.class) {
                if (mSelf == null) {
                    mSelf = new LJCrashManager(context);
                }
            }
        }
        return mSelf;
    }

    /**
     * Synchronized so concurrent calls do not install two Java handlers or race on
     * mLJCrashInitParameters. A null argument leaves all monitors as they were.
     */
    public synchronized void enableMonitor(LJCrashInitParameters ljCrashInitParameters) {
        if (ljCrashInitParameters == null) {
            return;
        }
        mLJCrashInitParameters = ljCrashInitParameters;

        if (ljCrashInitParameters.isJavaCrashMonitor()) {
            // The current default handler is captured so the new handler can chain to it; when
            // Java monitoring is off, any earlier handler is restored.
            enableExceptionHandling(Thread.getDefaultUncaughtExceptionHandler());
        } else {
            if (mJavaExceptionHandler != null) {
                mJavaExceptionHandler.recoverDefault();
            }
        }

        // Message monitoring for ANR is only installed in the main process.
        if (ljCrashInitParameters.isAnrMonitor() && LJQUploadUtils.isMainProcess()) {
            /**
             * 启动消息监控
             */
            LJMessageCanary.getInstance().install(mContext);
        }
        initNativeCollector(ljCrashInitParameters);
    }

    private void enableExceptionHandling(Thread.UncaughtExceptionHandler defaultHandler) {
        // Restore the earlier handler first, so calling this again does not wrap our own handler
        // inside a new one.
        if (mJavaExceptionHandler != null) {
            mJavaExceptionHandler.recoverDefault();
            if (defaultHandler == mJavaExceptionHandler) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
        }

        mJavaExceptionHandler = new LJUncaughtExceptionHandler(new LJUncaughtExceptionHandler.CrashListener() {
            @Override
            public void onUncaughtException(final Thread thread, final Throwable ex) {
                handleUncaughtException(thread, ex);
            }
        }, defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(mJavaExceptionHandler);
    }

    /**
     * Records the crash time, parses the uncaught exception in background and
     * saves and uploads the resulting crash info.
     *
     * @param thread the thread that has the unhandled exception
     * @param ex     the unhandled exception
     */
    public synchronized void handleUncaughtException(final Thread thread, final Throwable ex) {
        LJCLog.d("Crashly is handling uncaught exception \"" + ex.toString()
                + "\" from thread " + thread.getName());
        final long timestamp = System.currentTimeMillis();
        // The crash time is written before any parsing, so it is recorded even if parsing or
        // upload fails.
        MMKVUtils.getInstance().saveLong("crashTime", timestamp);
        // Parsing runs on the worker pool and this thread blocks until it finishes; the result is
        // null if parsing failed or the throwable was null, and saveAndUploadCrashInfo then
        // returns without doing anything.
        LJCrashDetailBean crashDetailBean = backgroundWorker.submitAndWait(new Callable<LJCrashDetailBean>() {
            @Override
            public LJCrashDetailBean call() {
                return parseFatal(thread, ex);
            }
        });

        saveAndUploadCrashInfo(crashDetailBean);
    }

    /**
     * Parse a fatal Java error in background
     *
     * @param thread    the thread that has the unhandled exception
     * @param throwable the unhandled exception
     */
    private LJCrashDetailBean parseFatal(final Thread thread, final Throwable throwable) {
        LJCrashDetailBean crashDetailBean = null;
        try {
            crashDetailBean = parseThrowable(thread, throwable);
            if (crashDetailBean != null) {
                crashDetailBean.crashType = "JAVA_CRASH";
                crashDetailBean.netType = LJQNetworkUtils.getNetworkState(mContext);
            }
        } catch (Throwable e) {
            LJCLog.w("handleException exception: %s", e.toString());
            e.printStackTrace();
        }
        return crashDetailBean;
    }

    private LJCrashDetailBean parseThrowable(final Thread thread, Throwable throwable) {
        if (throwable == null) {
            LJCLog.w("We can do nothing with a null throwable.");
            return null;
        }
        LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(LJQUploadUtils.getAppContext(), true, crashDetailBean);

        final LJTrimmedThrowableData trimmedThrowableData =
                new LJTrimmedThrowableData(throwable, mStackTraceTrimmingStrategy);
        writeSessionEventAppExecution(crashDetailBean, trimmedThrowableData, thread);
        return crashDetailBean;
    }

    private void writeSessionEventAppExecution(LJCrashDetailBean crashDetailBean,
            LJTrimmedThrowableData trimmedThrowableData, Thread thread) {
        if (crashDetailBean == null || trimmedThrowableData == null || thread == null) {
            return;
        }
        crashDetailBean.createTime = System.currentTimeMillis();
        crashDetailBean.threadName = thread.getName();
        crashDetailBean.threadId = thread.getId();
        crashDetailBean.exceptionType = trimmedThrowableData.className;
        crashDetailBean.exceptionMessage = trimmedThrowableData.localizedMessage;
        crashDetailBean.exceptionStackTrace = new ArrayList<>();
        crashDetailBean.exceptionStackTrace.add(buildExceptionBean(trimmedThrowableData));

        // 记录异常的cause链，最多记录MAX_CHAINED_EXCEPTIONS_DEPTH层（包含顶层异常）
        LJTrimmedThrowableData cause = trimmedThrowableData.cause;
        // depth starts at 1 because the top-level exception is already added, so at most
        // MAX_CHAINED_EXCEPTIONS_DEPTH (8) beans are stored: the top one plus up to seven causes.
        for (int depth = 1; cause != null && depth < MAX_CHAINED_EXCEPTIONS_DEPTH; cause = cause.cause, depth++) {
            crashDetailBean.exceptionStackTrace.add(buildExceptionBean(cause));
        }
    }

    private LJExceptionBean buildExceptionBean(LJTrimmedThrowableData throwableData) {
        LJExceptionBean exceptionBean = new LJExceptionBean();
        exceptionBean.type = throwableData.className;
        exceptionBean.message = throwableData.localizedMessage;
        if (throwableData.stacktrace != null && throwableData.stacktrace.length > 0) {
            exceptionBean.stacktrace = new ArrayList<>(throwableData.stacktrace.length);
            for (StackTraceElement stackTraceElement : throwableData.stacktrace) {
                exceptionBean.stacktrace.add(stackTraceElement.toString());
            }
        }
        return exceptionBean;
    }

    public void saveAndUploadCrashInfo(final LJCrashDetailBean crashDetailBean) {
        if (crashDetailBean == null) {
            return;
        }
        String sid = null;
        try {
            // The sid is read here on the calling thread, before updateSidWhenCrash in step A-4
            // may change it, so the syslog is saved under the sid of the session that crashed.
            sid = LJQCommonDataHelper.getInstance().getSid();
            sCurrentSid = sid;
        } catch (Throwable tr) {
            LJCLog.w("saveAndUploadCrashInfo e:" + tr);
        }
        final String crashSid = sid;
        // Read before the async task so the task uses the path as it was at submit time.
        final String logcatFilePath = crashDetailBean.logcatFilePath;
        // The syslog and supplement upload is submitted without waiting, so it may still be
        // running, or never run, when the process dies after this method returns.
        backgroundWorker.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //打包上传syslog和save log file
                //A-1-1 save syslog

                if (!TextUtils.isEmpty(crashSid)) {
                    LJQSysLogHelper.syncSaveSysLog2S3(crashSid, logcatFilePath);
                }
                //A-1-2打包上传其它补充信息
                uploadSupplementData();
                return null;
            }
        });
        //save crash detail info
        final LJCrashDetailNetBean crashDetailNetBean = backgroundWorker.submitAndWait(new Callable<LJCrashDetailNetBean>() {
            @Override
            public LJCrashDetailNetBean call() throws Exception {
                return LJCCollectorUtils.syncSaveCrashData(mContext, crashDetailBean);
            }
        });

        //call callback if needed.
        backgroundWorker.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (LJCrashReport.isPrintLog()) {
                    LJExceptionUtils.printCrashInfo(crashDetailNetBean);
                }
                if ((mCrashListenerList != null) && !mCrashListenerList.isEmpty()) {
                    for (LJCrashListener callback : mCrashListenerList) {
                        callback.onCrash(crashDetailBean);
                    }
                }
                //app crash了，通知page模块记录页面结束事件
                LJQPageEventManager.getInstance(mContext).appPreExit(false);
                return null;
            }
        });

        //syncUploadCrashData.
        backgroundWorker.submitAndWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Sid is updated before upload, and only outside the main process; see
                // updateSidWhenCrash.
                updateSidWhenCrash();
                syncUploadCrashData(crashDetailBean.crashType);
                return null;
            }
        });
    }

    public void syncUploadCrashData(String crashType) {
        boolean isSuccess = false;
        try {
            // Matching ignores case; any type not listed, including JAVA_CRASH, NATIVE_CRASH and
            // null, is uploaded as "crash".
            if ("ANR_EXCEPTION".equalsIgnoreCase(crashType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("anr");
            } else if ("JANK".equalsIgnoreCase(crashType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("jank_reporter");
            } else if ("JANK_FLUTTER".equalsIgnoreCase(crashType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("flutter_jank_reporter");
            } else {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("crash");
            }
            LJCLog.d("syncUploadCrashData upload %s %s ", crashType, isSuccess ? "complete." : "FAILED.");
        } catch (Throwable tr) {
            LJCLog.w("syncUploadCrashData e:" + tr);
        }
    }

    /**
     * Each upload is wrapped on its own, so a failure in system_log does not skip netstats.
     */
    public void uploadSupplementData() {
        try {
            LJQUploadUtils.getInstance().uploadLJQDataByType("system_log", true);
        } catch (Throwable tr) {
            LJCLog.w("uploadSupplementData syslog e:" + tr);
        }
        try {
            LJQUploadUtils.getInstance().uploadLJQDataByType("netstats", true);
        } catch (Throwable tr) {
            LJCLog.w("uploadSupplementData netstats e:" + tr);
        }
    }

    public void updateSidWhenCrash() {
        if (!LJQUploadUtils.isMainProcess()) {
            try {
                LJQCommonDataHelper.getInstance().updateSid();
            } catch (Throwable e) {
                LJCLog.w("Error occurred update sid  " + e);
            }
        }
    }

    public void registerCrashCallback(LJCrashListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener gets onCrash at most once per crash.
        if ((mCrashListenerList != null) && !mCrashListenerList.contains(listener)) {
            mCrashListenerList.add(listener);
        }
    }


    private void initNativeCollector(LJCrashInitParameters initParams) {
        LJQAppInfoManager appInfo = LJQAppInfoManager.getInstance(mContext);
        XCrash.InitParameters xCrashParams = new XCrash.InitParameters();
        // Placeholder files are turned off (count and size 0).
        xCrashParams.setAppVersion(appInfo.getPkgVerName() + "(" + appInfo.getPkgVerCode() + ")")
                .setPlaceholderCountMax(0)
                .setPlaceholderSizeKb(0)
                .setLogFileMaintainDelayMs(1000);
        // With null parameters XCrash is still initialised using only the version and log settings
        // above.
        if (initParams != null) {
            if (initParams.isNativeCrashMonitor()) {
                // The callback is created once and reused on later init calls.
                if (mNativeCrashCallback == null) {
                    mNativeCrashCallback = new ICrashCallback() {
                        @Override
                        public void onCrash(final String logPath, final String emergency) {
                            // The callback checks the current parameters at crash time, so a later
                            // enableMonitor that turns native monitoring off takes effect without
                            // replacing the callback created earlier.
                            if (mLJCrashInitParameters != null && mLJCrashInitParameters.isNativeCrashMonitor()) {
                                LJCrashReport.sendThenDeleteCrashLog(logPath, emergency, true);
                            } else {
                                LJNCLog.w("native crash is disabled. Ignore native callback.");
                            }
                        }
                    };
                }
                xCrashParams.enableNativeCrashHandler()
                        .setNativeRethrow(true)
                        .setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                        .setNativeDumpAllThreads(true)
                        .setNativeDumpAllThreadsCountMax(10)
                        .setNativeCallback(mNativeCrashCallback)
                        .setNativeLogcatEventsLines(500)
                        .setNativeLogcatSystemLines(500)
                        .setNativeLogcatMainLines(2000);
            } else {
                xCrashParams.disableNativeCrashHandler();
            }

            if (initParams.isAnrMonitor()) {
                if (null == mANRCallback) {
                    mANRCallback = new ICrashCallback() {
                        @Override
                        public void onCrash(final String logPath, final String emergency) throws Exception {
                            // Same live check as the native callback, against the ANR flag.
                            if (mLJCrashInitParameters != null && mLJCrashInitParameters.isAnrMonitor()) {
                                LJCrashReport.sendAnrLog(logPath, emergency, true);
                            } else {
                                LJNCLog.w("anr monitor is disabled. Ignore anr callback.");
                            }
                        }
                    };

                }
                xCrashParams.enableAnrCrashHandler()
                        .setAnrRethrow(true)
                        .setAnrLogCountMax(3)
                        .setAnrCheckProcessState(true)
                        .setAnrCallback(mANRCallback)
                        .setAnrLogcatEventsLines(500)
                        .setAnrLogcatSystemLines(500)
                        .setAnrLogcatMainLines(2000);
            } else {
                xCrashParams.disableAnrCrashHandler();
            }
        }
        int xCrashResult = XCrash.init(mContext, xCrashParams);
        // xCrash catches ANRs in its native handler; where its library did not load, the Java
        // watchdog does.
        if (xCrashResult != Errno.OK && initParams != null && initParams.isAnrMonitor()) {
            LJCANRHandler.install(mContext);
        }

    }


    /**
     * allData adds memory, storage, launch time and network type; version name and ROM id are
     * always filled. Any failure is logged and leaves the bean partly filled.
     */
    public static void inflateCommonCrashBean(Context mContext, Boolean allData, LJCrashDetailBean bean) {
        if ((mContext == null) || (bean == null)) {
            return;
        }
        LJQAppInfoManager appInfo = LJQAppInfoManager.getInstance(mContext);

        try {
            if (allData) {
                //CHECKSTYLE:OFF
                bean.availableRAM = LJQAppInfoUtils.getAvailableRAM();
                bean.availableROM = LJQAppInfoUtils.getAvailableROM();
                bean.totalRAM = appInfo.getTotalRAM();
                bean.totalROM = appInfo.getTotalROM();
                bean.launchTime = appInfo.launchTime;
                bean.netType = LJQNetworkUtils.getNetworkState(mContext);
                //CHECKSTYLE:ON
            }
            bean.pkgVerName = appInfo.getPkgVerName();
            bean.romId = appInfo.getRomId();

        } catch (Throwable ex) {
            //CHECKSTYLE:OFF
            LJCLog.w("inflateCommonCrashBean exception %s", ex);
        }
    }

    /**
     * 处理native崩溃的数据上传
     *
     * @param crashInfoMap
     * @param sysLogPath
     * @param userLogPath
     * @param isAnr
     */
    public void handleNativeCrash(Map<String, String> crashInfoMap, String sysLogPath, String userLogPath, boolean isAnr) {
        try {
            final long timestamp = System.currentTimeMillis();
            MMKVUtils.getInstance().saveLong("crashTime", timestamp);

            LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
            crashDetailBean.crashType = "NATIVE_CRASH";
            // The isAnr flag decides whether the full device data is gathered.
            inflateCommonCrashBean(LJQUploadUtils.getAppContext(), isAnr, crashDetailBean);
            if ((crashInfoMap != null) && !crashInfoMap.isEmpty()) {
                // Missing keys come out as "null" in the text, e.g. "signal null, code null, fault
                // addr null".
                String exceptionMessage = String.format(Locale.US, "%s %s, %s %s, %s %s",
                        "signal", crashInfoMap.get("signal"),
                        "code", crashInfoMap.get("code"),
                        "fault addr", crashInfoMap.get("fault addr"));
                String type = String.format(Locale.US, "%s %s, %s %s",
                        "signal", crashInfoMap.get("signal"), "code", crashInfoMap.get("code"));

                crashDetailBean.pkgVerName = crashInfoMap.get("App version");
                // 时间格式化
                crashDetailBean.createTime = LJCTimeUtils.convertUnixTime2TimeStamp(crashInfoMap.get("Crash time"));
                if (crashDetailBean.createTime < 0) {
                    // 出错直接赋值当前时间
                    crashDetailBean.createTime = System.currentTimeMillis();
                }
                crashDetailBean.processName = crashInfoMap.get("pname");
                crashDetailBean.exceptionType = type;
                crashDetailBean.exceptionMessage = exceptionMessage;
                crashDetailBean.threadName = crashInfoMap.get("tname");
                try {
                    // A missing or non-numeric tid leaves threadId at its default.
                    crashDetailBean.threadId = Long.parseLong(crashInfoMap.get("tid"));
                } catch (Throwable ex) {
                    LJCLog.w("native crash uploadCrashData exception %s", ex.toString());
                }
            }
            crashDetailBean.nativeCrashInfoMap = crashInfoMap;

            // An empty sysLogPath falls back to userLogPath, which may also be empty.
            if (!TextUtils.isEmpty(sysLogPath)) {
                //优先使用已收集好的日志文件
                crashDetailBean.logcatFilePath = sysLogPath;
            } else {
                crashDetailBean.logcatFilePath = userLogPath;
            }
            saveAndUploadCrashInfo(crashDetailBean);
        } catch (Throwable ex) {
            LJCLog.w("uploadCrashData e: %s", ex.toString());
            ex.printStackTrace();
        }

    }

    /**
     * 处理ANR
     *
     * @param context              上下文
     * @param sysLogPath           主用日志文件路径
     * @param userLogPath          备用日志文件路径
     * @param isCheckProcessResult 是否填充完整的设备信息
     */
    public void handleANR(Context context, String sysLogPath, String userLogPath, boolean isCheckProcessResult) {
        long timeStamp = System.currentTimeMillis();
        MMKVUtils.getInstance().saveLong("crashTime", timeStamp);
        LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(context, isCheckProcessResult, crashDetailBean);
        // One retry is asked for, so the system ANR list is checked up to three times, about 1.5 s
        // in total.
        ActivityManager.ProcessErrorStateInfo info = getProcessInANRState(mContext, 1);
        if (info == null) {
            //找不到系统的ANR记录时，解析trace文件，封装一个info信息
            Map<String, String> crashInfoMap = null;
            try {
                // The parse needs userLogPath; with no map, info stays null and the bean gets no
                // process name or message.
                crashInfoMap = TombstoneParser.parse(userLogPath, null);
            } catch (IOException e) {
                LJNCLog.w("TombstoneParser parse anr trace file e: !" + e);
            }
            if ((crashInfoMap != null) && !crashInfoMap.isEmpty()) {
                String crashProcessName = crashInfoMap.get("pname");
                //构造假的ProcessErrorStateInfo
                info = new ActivityManager.ProcessErrorStateInfo();
                info.processName = crashProcessName;
                try {
                    // A missing or invalid pid leaves pid at 0.
                    info.pid = Integer.parseInt(crashInfoMap.get("pid"));
                } catch (Throwable ignore) {
                }
                info.shortMsg = "Monitored the signal SIGQUIT(3), and found that the mainthread is blocking now, but the anr process did not appear!\n";
                info.longMsg = info.shortMsg;
            } else {
                LJNCLog.w("sendThenDeleteCrashLog>> crash info map is null !");
            }
        }

        inflateANRDetailBean(crashDetailBean, info);
        if (!TextUtils.isEmpty(sysLogPath)) {
            //优先使用已收集好的日志文件
            crashDetailBean.logcatFilePath = sysLogPath;
        } else {
            //否则使用备用日志文件
            crashDetailBean.logcatFilePath = userLogPath;
        }

        saveAndUploadCrashInfo(crashDetailBean);
    }

    public static void inflateANRDetailBean(LJCrashDetailBean bean, ActivityManager.ProcessErrorStateInfo info) {
        if (bean == null) {
            return;
        }

        try {
            bean.createTime = System.currentTimeMillis();
            bean.crashType = "ANR_EXCEPTION";
            bean.exceptionType = "ANR_EXCEPTION";
            if (info != null) {
                bean.processName = info.processName;
                bean.exceptionMessage = info.shortMsg;
            }

            ArrayList<LJThreadInfo> mThreadInfos = new ArrayList<>();
            ArrayList<String> stackMessageList = LJExceptionUtils.getStackTrace(Looper.getMainLooper().getThread());
            LJThreadInfo mLJThreadInfo = new LJThreadInfo();
            mLJThreadInfo.setThreadStack(stackMessageList);
            mLJThreadInfo.setThreadName(Looper.getMainLooper().getThread().getName());

            mThreadInfos.add(mLJThreadInfo);

            bean.allThreadStacktrace = mThreadInfos;
            //CHECKSTYLE:OFF
            StringBuilder sb = new StringBuilder();
            if (info != null && !TextUtils.isEmpty(info.longMsg)) {
                // The system message is cut to its first 5000 characters.
                sb.append(info.longMsg.length() > 5000 ? info.longMsg.substring(0, 5000) : info.longMsg);
            }
            // The newline is always added, so the "unknow anr message" fallback below never
            // applies.
            sb.append("\n");
            try {
                // Read by reflection so this code works whether or not the class exists; if it is
                // absent the exception is logged and only the newline stays.
                Class<?> cls = Class.forName("shell.com.performanceprofiler.Env");
                Field field = cls.getDeclaredField("lastMemoryWarningTime");
                field.setAccessible(true);
                long lastMemoryWarningTime = field.getLong(null);
                if (lastMemoryWarningTime > 0) {
                    sb.append("最后一次内存触顶时间:");
                    sb.append(LJCTimeUtils.formatInputDate(lastMemoryWarningTime));
                }
            } catch (Exception ex) {
                LJCLog.w("inflateANRBean exception %s", ex);
            }
            if (sb.length() <= 0) {
                sb.append("unknow anr message");
            }
            //CHECKSTYLE:ON
            bean.anrDetailMessage = sb.toString();

            bean.evilMessageBeforeANR = new ArrayList<>();
            // The queues are copied into new lists, so the bean keeps what was seen at this
            // moment.
            bean.evilMessageBeforeANR.addAll(LJMessageCanaryInternals.getInstance().getMessageComputer().mEvilMessagesQueue);

            bean.originalMessageBeforeANR = new ArrayList<>();
            bean.originalMessageBeforeANR.addAll(LJMessageCanaryInternals.getInstance().getMessageComputer().mOriginalMessageQueue);

            bean.pendingMessage = PendingMessageManager.getPendingMessage();
        } catch (Throwable ex) {
            LJCLog.w("inflateANRBean exception %s", ex.toString());
        }
    }

    public ActivityManager.ProcessErrorStateInfo getProcessInANRState(Context context, int retryCount) {
        if (context == null) {
            return null;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        // 首次查询之外，再重试 retryCount + 1 次
        for (int countDown = retryCount + 1; ; countDown--) {
            List<ActivityManager.ProcessErrorStateInfo> errStateList = activityManager.getProcessesInErrorState();
            if (errStateList != null && !errStateList.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo info : errStateList) {
                    // Only the first process in the NOT_RESPONDING state is returned, even when
                    // several are in error.
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        LJCLog.i("get the anr process !");
                        return info;
                    }
                }
            }

            LJCThreadUtils.sleep(500);

            if (countDown <= 0) {
                LJCLog.i("not found process which in ANR!");
                return null;
            }
        }
    }

    /**
     * Returns at once; the bean is built on the caller's thread and saving and upload run later on
     * the worker pool.
     */
    public void handleJank(StackTraceElement[] stackTrace, String message, String type) {
        final LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(LJQUploadUtils.getAppContext(), false, crashDetailBean);
        crashDetailBean.createTime = System.currentTimeMillis();
        crashDetailBean.crashType = type;
        crashDetailBean.exceptionType = type;
        crashDetailBean.exceptionStackTrace = new ArrayList<>();
        LJExceptionBean mLJExceptionBean = new LJExceptionBean();
        mLJExceptionBean.type = type;
        mLJExceptionBean.message = message;
        if (stackTrace != null && stackTrace.length > 0) {
            mLJExceptionBean.stacktrace = new ArrayList<>(stackTrace.length);
            for (StackTraceElement stackTraceElement : stackTrace) {
                mLJExceptionBean.stacktrace.add(stackTraceElement.toString());
            }
        }
        crashDetailBean.exceptionStackTrace.add(mLJExceptionBean);
        backgroundWorker.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //A-1-2 save jank info & upload
                savaAndUploadJankInfo(crashDetailBean);
                return null;
            }
        });
    }

    public void handleJank(StackTraceElement[] stackTrace, String message) {
        handleJank(stackTrace, message, "JANK");
    }

    public void handleFlutterJank() {
        // An empty stack array leaves the exception bean's stacktrace null.
        handleJank(new StackTraceElement[0], "FlutterJank", "JANK_FLUTTER");
    }

    private void savaAndUploadJankInfo(final LJCrashDetailBean crashDetailBean) {
        if (crashDetailBean == null) {
            return;
        }
        // This is already on a worker thread and blocks a second pool thread; the cached pool
        // grows so this does not deadlock.
        backgroundWorker.submitAndWait(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                //A-1 save jank info & upload
                LJCCollectorUtils.syncSaveCrashData(mContext, crashDetailBean);
                syncUploadCrashData(crashDetailBean.crashType);
                return null;
            }
        });
    }

}
