/*
 * Entry point for log collection across an app's processes. init stores the application, the
 * enable and debug flags and whether this is the main process in the KeLogCollectManager
 * singleton. In the main process it then registers a provider that takes log text sent from child
 * processes and prints it there. It also routes local log output to an mmap-backed file printer in
 * the app's storage. A child process only starts the AIDL link instead, so every file write
 * happens in the main process. reset replays init from the stored state, and the query, compress
 * and clear calls pass straight through to the manager.
 */
package com.cydetec.ljlog;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.prirevio.process.callback.CommonDataCallback;
import com.prirevio.process.provider.ProcessDataProvider;
import com.prirevio.process.utils.MessageUtils;
import com.cydetec.common.utils.kelog.KeLogPrintListener;
import com.cydetec.common.utils.kelog.KeLogPrintUtils;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.ljlog.bean.SalvageInfo;
import com.cydetec.ljlog.file.backup.FileSizeBackupStrategy;
import com.cydetec.ljlog.file.delete.FileAndTimeDeleteStrategy;
import com.cydetec.ljlog.file.printe.MMAPPrinter;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.ljlog.protocol.KeLogConstants;
import com.cydetec.ljlog.util.KeLogCollectManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @intro Log收集
 */
public class LogCollectSDK {
    /**
     * Name of the log folder created under the chosen storage directory; the printer writes all
     * log and buffer files there.
     */
    public static final String FILE_NAME = "ljcollect";
    /**
     * Cached on first use by isMainProcess or getProcessName, so AppUtil is asked for the process
     * name at most once unless it returns null.
     */
    private static String PROCESS_NAME;
    /**
     * Bridges KeLogPrintUtils output into KeLog.release; init installs it only in the main
     * process, after a usable folder path is found.
     */
    private static KeLogPrintListener keLogPrintListener = new KeLogPrintListener() {
        @Override
        public void logPrint(int type, int pri, String tag, String msg, Map<String, String> logextras) {
            KeLog.release(type, pri, tag, msg, logextras);
        }

        @Override
        public void logPrint(int type, int pri, String tag, String msg) {
            KeLog.release(type, pri, tag, msg);
        }
    };
    /**
     * 本地错误收集回调
     */
    public static abstract class LogCollectError {
        /**
         * Counts reported errors between toasts; exception wraps it back to 0 after reaching 100.
         */
        public int errorNumber = 0;

        /**
         * Throttles error toasts: the 1st call toasts and moves the count from 0 to 1, calls 2 to
         * 100 only count, and the 100th call wraps 100 to 0, so the 101st call toasts again.
         */
        public synchronized void exception(final Exception e) {
            if (errorNumber == 0)
                exceptionToast(e);
            errorNumber++;
            if (errorNumber >= 100)
                errorNumber = 0;
        }

        public abstract void exceptionToast(Exception e);
    }


    /**
     * 初始化
     *
     * @param application
     * @param enableCollect 是否开启采集
     * @param debug         是否为Debug模式
     */
    public static synchronized void init(Application application, boolean enableCollect, boolean debug) {

        // A null application leaves every stored setting as it was, which matters because reset
        // passes in the stored application.
        if(application == null){
            return ;
        }
        // 重点：同步初始化状态
        KeLogCollectManager.getInstance().setApplication(application);//持有全局应用上下文的引用
        // The flags are stored before the enable check, so a disabled init still records state
        // that a later reset can replay.
        KeLogCollectManager.getInstance().enable(enableCollect);
        KeLogCollectManager.getInstance().setDebug(debug);
        KeLogCollectManager.getInstance().setIsMainProgress(isMainProcess(application));

        // 如果初始状态是关闭采集, 直接返回
        if(!enableCollect) {
            // With collection off, no provider is registered and no printer is built, in the main
            // process or any other.
            return;
        }

        //主进程注册数据提供者，接收子进程发来的Log，并初始化管理器
        if (isMainProcess(application)) {
            // The main process answers child messages under KE_LOG_SEND_LOG_TO_MAIN, the key
            // AIDLManager.log uses on the sending side.
            ProcessDataProvider.INSTANCE.registerMainDataProvider(KeLogConstants.KE_LOG_SEND_LOG_TO_MAIN, new CommonDataCallback() {
                @Override
                public Message getData(Message inputMsg) {
                    //子进程可以使用主进程的方法对Log进行收集
                    if (inputMsg != null) {
                        // The log text travels as the message value and is printed through the
                        // main process's own printer.
                        String logMessage = MessageUtils.getMsgVal(inputMsg);
                        KeLogCollectManager.getInstance().mainPrint(logMessage);
                    }
                    // The reply is always an acknowledgement carrying true, even when the input
                    // message was null.
                    return MessageUtils.fillMsg(KeLogConstants.KE_LOG_SEND_LOG_TO_MAIN, true);
                }
            });
            // Prefers the app-specific external files directory and falls back to the internal
            // cache directory when external storage gives null.
            File dir = application.getExternalFilesDir("");
            if (dir == null) {
                dir = application.getCacheDir();
            }

            // With neither directory available, init stops here and no printer is created,
            // although the provider above stays registered.
            if (dir == null) {
                return;
            }

            String filePath = dir.getAbsolutePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            //将log打印到本地
            KeLogPrintUtils.setListener(keLogPrintListener);

            // Rotation is set at 10 MB (1024 × 1024 × 10 = 10,485,760 bytes). Deletion is set at
            // 30 days (86,400,000 ms × 30 = 2,592,000,000 ms) together with a 100 MB size limit
            // (104,857,600 bytes).
            KeLogCollectManager.getInstance()
                    .init(new MMAPPrinter.Builder(filePath + File.separator + FILE_NAME)
                            .backupStrategy(new FileSizeBackupStrategy(1024 * 1024 * 10L))
                            .deleteStrategy(new FileAndTimeDeleteStrategy(86400000L * 30, 1024 * 1024 * 100L))
                            .isDebug(debug).build());

        } else {
            //子进程通过aidl将log发送到主进程
            KeLogCollectManager.getInstance().startAIDL();
        }
    }

    /**
     * 开启或关闭Log采集
     *
     * @param flag 是否开启
     */
    public static void enable(boolean flag) {

        // Only flips the stored flag; it does not build the printer or register the provider if
        // init ran with collection off.
        KeLogCollectManager.getInstance().enable(flag);

    }

    /**
     * 查询日志
     *
     * @param listdata 为空时不查询
     * @param callBack 查询结果回调
     */
    public static void queryLog(List<SalvageInfo> listdata, ILogFileCallBack callBack) {
        // A null or empty list returns at once, and the callback is never invoked.
        if (listdata == null || listdata.size() == 0) {

            return;
        }
        KeLogCollectManager.getInstance().queryLogFile(listdata, callBack);
    }

    /**
     * 是否为主进程
     */

    public static boolean isMainProcess(Context context) {
        if(context == null){
            return false;
        }
        if (PROCESS_NAME == null) {
            PROCESS_NAME = AppUtil.getProcessName();
        }
        boolean result = false;
        // Android gives an app's default process the package name, so only that process counts as
        // main; an empty or unknown name yields false.
        if (!TextUtils.isEmpty(PROCESS_NAME) && PROCESS_NAME.equals(context.getPackageName())) {
            result = true;
        }
        return result;
    }

    public static String getProcessName() {
        if (PROCESS_NAME == null) {
            PROCESS_NAME = AppUtil.getProcessName();
        }
        return PROCESS_NAME;
    }

    public static long getFileLastTime() {
        return KeLogCollectManager.getInstance().getFileLastTime();
    }

    public interface ILogFileCallBack {
        void queryLog(HashMap<String, List<FileBean>> dataMap);
    }

    public interface QueryResultCallBack<T> {
        void onResultCallback(T t);
    }

    /**
     * 查询日志文件名称
     *
     * @param startTime
     * @param endTime
     * @param callBack
     */
    public static void getFilesPath(long startTime, long endTime, QueryResultCallBack<List<FileBean>> callBack) {
        KeLogCollectManager.getInstance().getFilesPath(startTime, endTime, callBack);
    }

    /**
     * 查询压缩包的地址
     * @param startTime
     * @param endTime
     * @param callBack
     */
    public static void getCompressFilesPath(long startTime, long endTime, QueryResultCallBack<String> callBack) {
        KeLogCollectManager.getInstance().getCompressFilesPath(startTime, endTime, callBack);
    }

    /**
     * 清除日志文件
     */
    public static void clearLogFiles() {
        KeLogCollectManager.getInstance().clearFiles();
    }

    /**
     * Log收集的时候错误的捕获
     *
     * @param errorCollect
     */
    public static void setLogCollectError(LogCollectError errorCollect) {
        KeLogCollectManager.getInstance().setLogCollectError(errorCollect);
    }
    //按当前配置重新初始化
    public static void reset() {
        // Rebuilds from the stored application and flags; if the stored enable flag is false, init
        // returns before any printer is built.
        init(KeLogCollectManager.getInstance().getApplication(), KeLogCollectManager.getInstance().getEnable(), KeLogCollectManager.getInstance().getDebug());
    }
}
