package com.ke.flutter.photo_picker.permission;

import android.Manifest;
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

    /** Also hears of a denial, once the user leaves its dialog (to the settings page or not). */
    public interface OnRequestResultListener2 {
        void onGranted();

        void onDenied();
    }

    /** The camera; rationale is the text of the dialog shown on a denial. */
    public static void requestCamera(Context context, String rationale, OnRequestResultListener2 listener) {
        request(context, new String[]{Manifest.permission.CAMERA}, rationale, false, listener);
    }

    /** The photos on the phone's storage; with isFinish the page closes on a denial. */
    public static void requestStorage(Context context, boolean isFinish, String rationale, OnRequestResultListener2 listener) {
        request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, rationale, isFinish, listener);
    }

    private static void request(Context context, String[] permissions, String rationale, boolean isFinish,
                                OnRequestResultListener2 listener) {
        final Activity activity = (Activity) context;
        LjPermissionUtil.with(activity)
                .requestPermissions(permissions)
                .onCallBack((granted, denied) -> {
                    if (denied == null || denied.isEmpty()) {
                        listener.onGranted();
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setMessage(rationale)
                            .setCancelable(false)
                            .setPositiveButton("去设置", (dialog, which) -> {
                                LjPermissionUtil.openSettingPage(activity);
                                listener.onDenied();
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                listener.onDenied();
                                if (isFinish) {
                                    activity.finish();
                                }
                            })
                            .show();
                })
                .begin();
    }

    /** The camera and storage together; "%s" in rationale names them. */
    public static void requestPermission(Context context, String[] permissions, String rationale, boolean isFinish,
                                         OnRequestResultListener2 listener) {
        request(context, permissions, String.format(rationale, "相机和存储"), isFinish, listener);
    }
}
