/*
 * Reports whether the app holds one or several Android permissions by combining the runtime grant
 * with the matching app-op mode. The varargs form calls the single form for each name and stops at
 * the first denial. Both forms throw IllegalArgumentException on a null context or empty input
 * instead of returning false.
 */
package com.cydetec.common.log.internal.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) throws IllegalArgumentException {
        if (context != null && !TextUtils.isEmpty(permission)) {
            // Both the target SDK and the device must be API 23 or newer. Otherwise permissions
            // are granted at install time, and the method returns true without checking.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
                // A permission can be granted while its app op is restricted, so the op mode is
                // checked as well. A permission with no op, or a null AppOpsManager, falls through
                // to true.
                String op = AppOpsManager.permissionToOp(permission);
                if (!TextUtils.isEmpty(op)) {
                    AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    if (appOpsManager != null) {
                        int state = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
                        // MODE_ALLOWED or the raw mode value 4 count as granted; any other mode
                        // gives false.
                        return state == AppOpsManager.MODE_ALLOWED || state == 4;
                    }
                }
            }
            return true;
        } else {
            throw new IllegalArgumentException("参数不能为空");
        }
    }

    public static boolean hasPermission(Context context, String... permissions) throws IllegalArgumentException {
        // An empty permission list throws instead of returning true.
        if (context != null && permissions != null && permissions.length != 0) {
            for (String pms : permissions) {
                if (!hasPermission(context, pms)) {
                    return false;
                }
            }
            return true;
        } else {
            throw new IllegalArgumentException("参数错误");
        }
    }
}
