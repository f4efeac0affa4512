/*
 * Static entry points for log salvage that pass every request to the SalvageApi singleton. A
 * process-wide flag gates command pulling: pullSalvage asks for commands only after
 * setPushSalvageEnabled(true), which also forwards the flag to a traffic-statistics service when
 * one can be loaded. Callers register per-type listeners that supply log files for a salvage
 * request.
 */
package com.ke.crashly.salvage;

import com.prirevio.crashlyinterface.global.GlobalTrafficstats;
import com.ke.crashly.salvage.bean.SalvageInfo;
import com.ke.serviceloader.KeServiceLoader;
import com.cydetec.ljlog.bean.FileBean;

import java.util.List;

public class SalvageHelper {
    /**
     * volatile so a change made on one thread is seen by pullSalvage on another thread without
     * locking.
     */
    private static volatile boolean isPushSalvageEnabled = false;
    @Deprecated
    public static void doSalvage(int type, long startTime, long endTime, String recordid){
        // Only type 1, the local network detail log, is handled; any other type does nothing.
        switch (type){
            case 1:
                SalvageApi.getInstance().uploadLocalNetDetailLog(startTime, endTime,recordid);
                break;
        }
    }
    public static void pullSalvage() {
        if(isPushSalvageEnabled){
            SalvageApi.getInstance().fetchCommand();
        }
    }

    public static boolean isPushSalvageEnabled() {
        return isPushSalvageEnabled;
    }

    public static void setPushSalvageEnabled(boolean pushSalvageEnabled) {
        isPushSalvageEnabled = pushSalvageEnabled;
        // The implementation is looked up by class name; when none is found the flag is still
        // stored here.
        GlobalTrafficstats trafficstats = KeServiceLoader.load(GlobalTrafficstats.class, "com.ke.trafficstats.impl.GlobalTrafficsImpl", false);
        if (trafficstats != null) {
            trafficstats.setPushSalvageEnabled(pushSalvageEnabled);
        }
    }

    /**
     * 请求日志文件回调
     */
    public static void addPushLogFilePathListener(int type, PushLogFilePathListener listener){
        // A null listener is ignored rather than stored.
        if(listener==null){
            return;
        }
        SalvageApi.getInstance().pushLogFilePathListeners.put(type,listener);
    }
    public static void removePushLogFilePathListener(int type){
        SalvageApi.getInstance().pushLogFilePathListeners.remove(Integer.valueOf(type));
    }

    public interface PushLogFilePathListener{
        List<FileBean> pushFilePaths(SalvageInfo salvageInfo);
    }

    public static void uploadLogFile(long startTime, long endTime, String recordId, String logPath, boolean expectEncrypt){
        SalvageApi.getInstance().upload(startTime, endTime, recordId, logPath, expectEncrypt);
    }
}
