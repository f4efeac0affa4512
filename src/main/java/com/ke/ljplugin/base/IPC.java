package com.ke.ljplugin.base;

import java.lang.reflect.Method;

/**
 * Which process of the app this code runs in.
 */
public class IPC {

    private static String sPackageName;
    private static String sProcessName;

    /**
     * The UI process is the one named after the package; the app's other processes carry a suffix
     * (":coreservice", the push processes).
     */
    public static boolean isUIProcess() {
        if (sPackageName == null || sProcessName == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentPackageName = activityThread.getDeclaredMethod("currentPackageName");
                Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
                sPackageName = (String) currentPackageName.invoke(null);
                sProcessName = (String) currentProcessName.invoke(null);
            } catch (Exception e) {
                return false;
            }
        }
        return sPackageName != null && sPackageName.equals(sProcessName);
    }
}
