/*
 * Static helpers that check runtime permissions and request them only when at least one permission
 * in the list is not granted.
 */
package com.ke.flutterrunner.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * 权限检查帮助类
 *
 */
public final class PermissionHelper {
    /**
     * Returns <code>true</code> if the permission has been granted. It's always true if we are in
     * android version < {@link Build.VERSION_CODES#M}.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true at the first permission that is not granted; an empty array yields false.
     */
    public static boolean hasDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return true;
            }
        }

        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Skips the system dialog when every permission is already granted, so no
        // onRequestPermissionsResult callback arrives in that case.
        if (!hasDeniedPermission(activity, permissions)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
