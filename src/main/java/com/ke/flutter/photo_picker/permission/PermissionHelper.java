package com.ke.flutter.photo_picker.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.homelink.ljpermission.LjPermissionUtil;

/**
 * Asks for the picker's permissions; the listener runs once all are granted. On a denial a dialog
 * shows the rationale ("%s" is the permissions' word) and offers the settings page; with isFinish
 * the page closes when the user declines.
 */
public final class PermissionHelper {

    public interface OnRequestResultListener {
        void onGranted();
    }

    public static void requestPermission(Context context, String[] permissions, String rationale, boolean isFinish,
                                         OnRequestResultListener listener) {
        final Activity activity = (Activity) context;
        LjPermissionUtil.with(activity)
                .requestPermissions(permissions)
                .onCallBack((granted, denied) -> {
                    if (denied == null || denied.isEmpty()) {
                        listener.onGranted();
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setMessage(String.format(rationale, "相机和存储"))
                            .setCancelable(false)
                            .setPositiveButton("去设置", (dialog, which) -> LjPermissionUtil.openSettingPage(activity))
                            .setNegativeButton("取消", (dialog, which) -> {
                                if (isFinish) {
                                    activity.finish();
                                }
                            })
                            .show();
                })
                .begin();
    }
}
