/*
 * Static facade for log collection. init stores the context, base params, cache and network
 * proxies and a debug flag. The first writeLog chooses the writer once: a RealTimeSender using the
 * network proxy in debug mode, otherwise a NativeWriter to the local cache, and keeps it for the
 * process. Reading builds a LogReader for a start/end range and hands the produced file path to
 * the network proxy, either blocking or through a callback. init should run before writeLog, since
 * the writer is built from whatever values are set at that moment.
 */
package com.cydetec.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.logx.IGainLogCallback;
import com.cydetec.common.log.logx.InLogfacade;
import com.cydetec.common.log.logx.LogCacheProxy;
import com.cydetec.common.log.logx.LogDebugBridgeProxy;
import com.cydetec.common.log.logx.LogNetworkProxy;
import com.cydetec.common.log.logx.LogReader;
import com.cydetec.common.log.logx.LogZBaseParams;
import com.cydetec.common.log.logx.LogZItem;
import com.cydetec.common.log.logx.NativeWriter;
import com.cydetec.common.log.logx.RealTimeSender;

import java.io.File;

/**
 * 日志收集SDK工具类。
 */
public class LogZ {

    private static Context sContext;

    /**
     * try it for some basic params of log
     */
    private static LogZBaseParams sbaseParams;

    /**
     * the cache proxy, write log and read log are all by it
     */
    private static LogCacheProxy sCacheProxy;
    /**
     * netwrok proxy, send log by it
     */
    private static LogNetworkProxy sNetworkProxy;
    /**
     * debug proxy, send debug info by it
     */
    private static LogDebugBridgeProxy sDebugProxy;

    /**
     * Changing it after the first writeLog no longer changes which writer is used.
     */
    private static boolean sIsDebug;

    /**
     * volatile so the double-checked creation in writeLog publishes a fully built writer.
     */
    private static volatile InLogfacade logfacade;

    private LogZ() {
    }

    public static void init(Context context,
                            LogZBaseParams baseParams,
                            LogCacheProxy cacheProxy,
                            LogNetworkProxy networkProxy,
                            boolean isDebug) {
        // Calling init again replaces these values but does not replace a writer that already
        // exists.
        sContext = context;
        sbaseParams = baseParams;
        sCacheProxy = cacheProxy;
        sNetworkProxy = networkProxy;
        sIsDebug = isDebug;
        Log.e("logx", "init ---  sIsDebug ---" + sIsDebug);
    }

    /**
     * 更新用户信息时推荐调用此方法，此方法可以更新日志收集配置信息中用户id
     */
    public static void updateUserId(String userId) {
        // Before init the params are null and the id is dropped.
        if (sbaseParams != null) {
            sbaseParams.setUserId(userId);
        }
    }

    /**
     * 设置调试代理，仅在调试模式且使用实时发送时生效。
     */
    public static void setDebugBridgeProxy(LogDebugBridgeProxy debugProxy) {
        // The proxy is kept only when debug is on and the writer already created is a
        // RealTimeSender; before the first writeLog it is ignored.
        if(sIsDebug && logfacade!=null && logfacade instanceof RealTimeSender){
            sDebugProxy = debugProxy;
        }
    }

    /**
     * 在监听到debug开关变化时调用
     */
    public static void updateDebugStatus(boolean debug) {
        sIsDebug = debug;
    }

    /**
     * 写入日志
     */
    public static void writeLog(LogZItem logItem) {
        Log.e("logx", "writeLog");
        // The writer is chosen once under the class lock; for example, debug on at the first write
        // gives a RealTimeSender for every later write, even after updateDebugStatus(false).
        if(logfacade==null){
            synchronized (LogZ.class) {
                if (logfacade == null) {
                    if (sIsDebug) {
                        logfacade = new RealTimeSender(sNetworkProxy, sbaseParams);
                    } else {
                        logfacade = new NativeWriter(sContext, sCacheProxy);
                    }
                }
            }
        }
        logfacade.onWriteLog(logItem);
    }

    /**
     * 读取日志同步方法，阻塞当前线程读取。
     * 当要求实时性时，可使用异步方式读取{@link #gainLogAsync}
     */
    public static void gainLogSync(String start, String end) {
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, start, end);
        // createLogFile only runs when a network proxy exists to receive the path.
        if (sNetworkProxy != null) {
            sNetworkProxy.onLogFileUpload(reader.createLogFile(), start, end);
        }
    }

    /**
     * 读取日志异步方式，非阻塞式读取。
     */
    public static void gainLogAsync(String start, String end) {
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, start, end);
        // The result code is not checked; the path is forwarded whatever it is.
        reader.createLogFileAsync(new IGainLogCallback() {
            @Override
            public void onLogZiped(int code, String zipedLogPath) {
                if (sNetworkProxy != null) {
                    sNetworkProxy.onLogFileUpload(zipedLogPath, start, end);
                }
            }
        });
    }


    /**
     * 压缩包上传成功发送的通知，删除已上传的压缩包
     */
    public static void onZipLogUploadSuccess(String logFilePath){
        // Null or empty paths are skipped, and the result of delete is not checked.
        if (!TextUtils.isEmpty(logFilePath)) {
            File f = new File(logFilePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 清理单个时段的数据
     */
    public static void cleanDataAfterLogUpload(String start, String end, String dbName) {
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, start, end);
        // dbName selects the store whose data for this start/end range is cleaned.
        reader.cleanDataInSafe(dbName);
    }

    public static void cleanZipedLogFile(String logFilePath){
        // Unlike onZipLogUploadSuccess, there is no empty check here, and a null path throws from
        // the File constructor.
        File f = new File(logFilePath);
        if (f.exists()) {
            f.delete();
        }
    }

}
