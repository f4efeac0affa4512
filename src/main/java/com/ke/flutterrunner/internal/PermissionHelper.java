package com.ke.flutterrunner.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * @describe Android M 运行时权限申请辅助类
 */
public final class PermissionHelper {

    /**
     * The check covers one permission and does not ask the user.
     */
    public static boolean hasPermission(Context activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断permissions中是否有权限没有被授权
     *
     * @param context     Context or Activity
     * @param permissions 待判断的权限们
     * @return false 所有权限都已经授权  true 有权限没有被授权
     */
    public static boolean hasDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            boolean result = hasPermission(context, permission);
            if (!result) {
                return true;
            }
        }

        return false;
    }

    /**
     * 申请权限
     * @param activity Activity
     * @param permissions String[]
     * @param requestCode int
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The system dialog appears only when at least one permission is missing, so an
        // all-granted request gives no permission result callback.
        if (hasDeniedPermission(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
