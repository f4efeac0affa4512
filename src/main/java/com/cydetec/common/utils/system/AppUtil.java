/*
 * Static Android helpers for one app process. They track the resumed activity through lifecycle
 * callbacks, check the calling thread, build a user-agent string, and read the process name from
 * /proc/self/cmdline. They also cache the version name and code, and test whether the app, a
 * service or a top process is in the foreground. No instance can be created, and all state is held
 * in static fields. getCurrentActivityName returns a value only between
 * registerCurrentActivityCallbacks and unregisterCurrentActivityCallbacks.
 */
package com.cydetec.common.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeMap;

public class AppUtil {

    private AppUtil() {
        throw new IllegalStateException("No instance");
    }

    private static final String TAG = AppUtil.class.getSimpleName();

    private static String sCurrentActivityName;
    private static boolean sIsCallbacksRegistered;
    /**
     * Only onActivityResumed does any work: it records the class name of the activity most
     * recently resumed, so the value reflects the last resume and not a currently visible screen.
     */
    private static Application.ActivityLifecycleCallbacks sCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivityName = activity.getComponentName().getClassName();
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };

    /**
     * Must be called before getCurrentActivityName can return anything other than null.
     */
    public static void registerCurrentActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(sCallbacks);
        sIsCallbacksRegistered = true;
    }

    public static void unregisterCurrentActivityCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(sCallbacks);
        sIsCallbacksRegistered = false;
        // Clearing the name means a later registration starts without the stale activity from
        // before.
        sCurrentActivityName = null;
    }

    public static String getCurrentActivityName() {
        if (!sIsCallbacksRegistered) {

            return null;
        }
        return sCurrentActivityName;
    }

    /**
     * Compares the calling thread's looper with the main looper; a background thread without a
     * looper gets null and so counts as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Asserts that the code is not running on the main thread.
     */
    public static void assertNotInMainThread() {
        boolean isMainThread = isMainThread();
        if (isMainThread) {
            // Throws rather than logging, so work meant for a background thread fails as soon as
            // it reaches the main thread.
            throw new RuntimeException("Operation should not execute in mainThread.");
        }
    }

    public static String getUserAgent(Context mContext, String webviewUserAgent) {
        String brand = "";
        String model = "";
        // URLEncoder encodes spaces as "+", so a model "Model 5" appears as "Model+5"; if encoding
        // fails, brand and model stay empty.
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The result is webviewUserAgent followed directly by the version name with no separator,
        // then ";brand model; Android <release>;appid=<device id>", for example "…1.2.0;Acme
        // Model+5; Android 12;appid=…".
        String userAgent = new StringBuffer()
                .append(webviewUserAgent)
                .append(getVersionName(mContext))
                .append(";")
                .append(brand)
                .append(" ")
                .append(model)
                .append("; Android ")
                .append(Build.VERSION.RELEASE)
                .append(";appid=")
                .append(DeviceUtil.getDeviceID(mContext)).toString();
        LogUtil.e("UA", userAgent);
        return userAgent;

    }

    /**
     * use further method {@link #getProcessName()} instead
     */
    @Deprecated
    public static String currentProcessName(Context context) {
        return getProcessName();
    }


    /**
     * Returns true only in the process whose name equals the package name; a secondary process
     * such as "pkg:remote" returns false, and an unreadable process name becomes "" so the check
     * fails.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        String processName = getProcessName();
        if (processName == null || processName.length() == 0) {
            processName = "";
        }

        return packageName.equals(processName);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads /proc/self/cmdline byte by byte until the first zero byte, end of file or 256 bytes,
     * so for "com.app:push" followed by a NUL it returns "com.app:push"; any error or an empty
     * read gives null.
     */
    public static String getProcessName() {
        FileInputStream fis = null;
        try {
            byte[] bytes = new byte[256];
            fis = new FileInputStream("/proc/self/cmdline");
            int len = 0;
            int c;
            while ((c = fis.read()) > 0 && len < bytes.length) {
                bytes[len++] = (byte) c;
            }

            if (len > 0) {
                return new String(bytes, 0, len, "UTF-8");
            }
        } catch (Throwable ignored) {
        } finally {
            // The stream is closed in every case, and a failure to close is ignored so it cannot
            // replace the returned value.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    /**
     * use further method {@link #getProcessName()} instead
     */
    @Deprecated
    public static String getProcessName(Context context) {
        return getProcessName();
    }

    /**
     * get app name
     */
    public static synchronized String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }


    /**
     * get version name
     */
    private static String sVersionName = "";

    /**
     * Only a non-empty version name is cached; a null context, missing name or lookup failure
     * returns "" and is tried again on the next call.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {

            return sVersionName;
        }

        if (context == null) {

            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null || packageInfo.versionName == null || packageInfo.versionName.length() <= 0) {
                return "";
            }
            sVersionName = packageInfo.versionName;
            return sVersionName;
        } catch (Exception e) {
            //ignore
            return "";
        }
    }

    /**
     * get version code
     */
    private static String sVersionCode = "";

    /**
     * The numeric versionCode is cached as a string after the first successful lookup; failures
     * return "" without caching.
     */
    public static String getVersionCode(Context context) {
        if (!TextUtils.isEmpty(sVersionCode)) {

            return sVersionCode;
        }
        if (context == null) {

            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionCode = String.valueOf(packageInfo.versionCode);
            return sVersionCode;
        } catch (Exception e) {
            //ignore
            return "";
        }
    }

    /**
     * Check whether the app is in the foreground.
     */
    public static boolean isForeground(Context context) {
        boolean isForeground = false;

        try {
            // Below API 21 no check runs and the result is always false; any exception, including
            // a failed permission gate, is logged and also gives false.
            if (Build.VERSION.SDK_INT >= 21) {
                RunningAppProcessInfo appProcess = getTopProcessCompactV21(context);
                if (appProcess != null) {
                    isForeground = appProcess.pid == android.os.Process.myPid();
                }
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, e.getMessage());
        }

        LogUtil.i(TAG, "isForeground:" + isForeground);
        return isForeground;
    }

    @Deprecated
    private static String getTopPackageName(Context context) {
        // Chooses the package most recently used in the last ten seconds, then prefers the newest
        // entry whose hidden mLastEvent field reads 1; "" is returned when the service or the
        // stats are unavailable.
        String topPackageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            if (usageStatsManager == null) {
                return "";
            }

            List<UsageStats> stats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    time - 1000 * 10,
                    time);
            if (stats == null) {
                return "";
            }

            // Sort the stats by the last time used
            TreeMap<Long, UsageStats> statsMap = new TreeMap<>();
            for (UsageStats usageStats : stats) {
                statsMap.put(usageStats.getLastTimeUsed(), usageStats);
            }

            if (!statsMap.isEmpty()) {
                topPackageName = statsMap.get(statsMap.lastKey()).getPackageName();
                NavigableSet<Long> navigableSet = statsMap.navigableKeySet();
                Iterator<Long> iterator = navigableSet.descendingIterator();
                while (iterator.hasNext()) {
                    Long key = iterator.next();
                    UsageStats us = statsMap.get(key);

                    Object object = ReflectUtil.getField(UsageStats.class.getName(), us, "mLastEvent");
                    int mLastEvent = object == null ? 0 : (Integer) object;
                    if (mLastEvent == 1) {
                        topPackageName = us.getPackageName();
                        break;
                    }
                }

            }
        } else {
            // Below API 21 the package of the top activity of the first running task is used.
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
                ComponentName componentName = runningTaskInfoList.get(0).topActivity;
                if (componentName != null) {
                    topPackageName = componentName.getPackageName();
                }
            }
        }
        return topPackageName;
    }

    @SuppressWarnings("Since15")
    private static ActivityManager.RunningAppProcessInfo getTopProcessCompactV21(Context context) {
        ActivityManager.RunningAppProcessInfo topProcessInfo = null;

        try {
            // When an authority callback is set, its answer is asked only while the stored flag is
            // false, and the lookup stops with null until it reports true.
            if (DeviceUtil.getAuthorityFirstApplyCallBack() != null) {
                if (!DeviceUtil.getFlag()) {
                    DeviceUtil.setFlag(DeviceUtil.getAuthorityFirstApplyCallBack().authority());
                }

                if (!DeviceUtil.getFlag()) {

                    return null;
                }
            }

            // processState is read by reflection because it is not a public field; a missing field
            // ends the search with null.
            Field processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
            List<RunningAppProcessInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (appProcesses == null) {

                return null;
            }

            for (RunningAppProcessInfo process : appProcesses) {
                // A process is chosen only when it is foreground with reason code 0 and its
                // reflected processState equals 2; the first such process is returned.
                if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importanceReasonCode == 0) {
                    Integer processState = null;
                    try {
                        processState = processStateField.getInt(process);
                    } catch (Exception ignored) {
                    }
                    if (processState != null && processState == 2) {
                        topProcessInfo = process;
                        break;
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return topProcessInfo;
    }

    private static boolean isKeyguardLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean lock = km.inKeyguardRestrictedInputMode();
        LogUtil.i(TAG, "isKeyguardLock" + lock);
        return lock;
    }

    private static boolean isScreenOn(Context context) {
        // Defaults to true when no PowerManager is available.
        boolean isScreenOn = true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    /**
     * Check whether the service is running
     */
    public static boolean isServiceRunning(Context context, String className) {
        // An empty class name returns false at once; otherwise at most 100 running services are
        // checked for an exact class-name match.
        if (!TextUtils.isEmpty(className)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> serviceInfoList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo si : serviceInfoList) {
                if (className.equals(si.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retrieve the <meta-data>
     */
    public static String getMetaDataValue(Context context, String key) {
        // Returns "" when the key is absent or the lookup throws, so callers cannot tell a missing
        // key from an empty value.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                String value = applicationInfo.metaData.getString(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAppOnForeground(Context context) {
        boolean hasMyselfInActivity = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The running processes are matched by the name read from /proc/self/cmdline, so each
            // process of a multi-process app answers for itself.
            String currentProcess = AppUtil.getProcessName();
            List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list == null) {
                return false;
            }
            for (RunningAppProcessInfo processInfo : list) {
                if (processInfo.processName.equals(currentProcess)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    hasMyselfInActivity = true;
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return hasMyselfInActivity;
    }


}
