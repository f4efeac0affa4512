/*
 * Static helpers that query Android's package and activity managers. They answer three questions:
 * whether the calling process is the app's main process, whether a given activity is on top of the
 * newest task, and whether the app is in the foreground as tracked by FrontBackLifeCycleCallback.
 * The methods share no state and read the system services afresh on each call.
 */
package com.cydetec.shakesensor.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * <p>
 * 系统API
 * </p>
 */
public class SystemUtils {

    /**
     * Throwing here, and not just being private, also blocks instances created through reflection.
     */
    private SystemUtils() {
        throw new AssertionError("No instance");
    }

    /**
     * 判断app是否为主进程
     *
     * @param context context
     * @return 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        // Compares the application's process name from its package info with the name the activity
        // manager reports for this pid, so a process started under a separate process name yields
        // false.
        String processName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            processName = info.applicationInfo.processName;
        } catch (Exception e) {
            // Any failure to read the package info is treated as not being the main process.
            return false;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo appProcess = null;
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        // A null list, or no entry with this pid, leaves appProcess null, so the method returns
        // false.
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessValue : processInfoList) {
                if (appProcessValue.pid == pid) {
                    appProcess = appProcessValue;
                    break;
                }
            }
        }
        return appProcess != null && appProcess.processName.equals(processName);
    }

    /**
     * <p>
     * 判断指定Activity是否存在
     * </p>
     *
     * @param context
     * @param targetActivityClass
     * @return boolean
     */
    public static boolean isActivityExist(Context context, Class<? extends Activity> targetActivityClass) {
        Intent intent = new Intent(context, targetActivityClass);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                try {
                    // True only when the resolved component is also the top activity of the first
                    // task that getRunningTasks(1) returns; a resolvable activity that is not on
                    // top, or any exception from the call, gives false.
                    List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
                    if (taskInfoList != null && taskInfoList.size() > 0 && cmpName.equals(taskInfoList.get(0).topActivity)) {
                        return true;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return false;
    }

    /**
     * <p>
     * 判断当前是否前台
     * </p>
     *
     * @param context
     */
    @SuppressWarnings("unused")
    public static boolean isAppForeground(Context context) {
        return FrontBackLifeCycleCallback.getInstance().isAppForeground();
    }
}
