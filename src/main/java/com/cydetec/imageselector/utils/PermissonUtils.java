/*
 * Requests Android runtime permissions through LjPermissionUtil and reports success to a
 * caller-supplied listener. The two check methods pass a fixed permission array and rationale
 * template to requestPermission, which starts the request. If every permission is granted, the
 * listener's onGranted runs. If any is denied, a dialog names the denied permissions. Either of
 * its buttons closes the calling Activity, and the positive button first opens the settings page.
 * The getPermissionName overloads build that dialog text from the CAMERA and STORAGE lookup
 * arrays.
 */
package com.cydetec.imageselector.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.imageselector.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.Arrays;
import java.util.List;

public class PermissonUtils {

    /**
     * Lookup tables only; getPermissionName checks membership here to pick a display label, while
     * the request methods build their own arrays.
     */
    public static String[] CAMERA = {Manifest.permission.CAMERA};
    public static String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 校验摄像头权限
     *
     * @param activity                 activity
     * @param onRequestResultListener OnRequestResultListener
     */
    public static void checkCameraPermission(Activity activity, final OnRequestResultListener onRequestResultListener) {
        // checkSetting is passed as false but requestPermission never reads it.
        requestPermission(activity, new String[]{Manifest.permission.CAMERA},
                "为保证您的应用能正常使用，请前往设置-应用-权限管理中开启%s权限。",
                false, onRequestResultListener);
    }



    public static void checkPhotoPermission(Activity activity, final OnRequestResultListener onRequestResultListener) {
        // Only read access is requested, yet it still matches STORAGE, so a denial is shown as the
        // storage label.
        requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                "为保证您的应用能正常使用，请前往设置-应用-权限管理中开启%s权限。",
                false, onRequestResultListener);
    }



    /**
     * @param context                  Activity context
     * @param permissions              所需要的权限
     * @param rationale                提示语
     * @param checkSetting             未使用
     * @param onRequestResultListener 当已授权后callback
     */
    public static void requestPermission(final Context context, final String[] permissions,
                                          final String rationale, final boolean checkSetting,
                                          final OnRequestResultListener onRequestResultListener) {
        // A null context returns without requesting anything, so the listener is never called.
        if (context == null) {
            return;
        }
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) context;
        LjPermissionUtil.with(activity)
                .requestPermissions(permissions)
                .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                        // A single denial is enough to show the dialog instead of calling
                        // onGranted; a null or empty denied list counts as success.
                        if (deniedList != null && deniedList.size() > 0) {
                            // The template's %s receives the joined labels, e.g. denied [CAMERA,
                            // READ_EXTERNAL_STORAGE] gives "...开启相机、读写手机存储权限。".
                            String content = String.format(rationale, getPermissionName(deniedList));
                            new MyAlertDialog(context)
                                    .setMessage(content)
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // When the analytics bridge returns 1, the click is
                                            // consumed here and the dialog stays open with the
                                            // activity alive.
                                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) {
                                                return;
                                            }
                                            LjPermissionUtil.openSettingPage(activity);
                                            dialog.dismiss();
                                            // Finishing after opening settings means the user
                                            // returns to the previous screen, not this one.
                                            activity.finish();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) {
                                                return;
                                            }
                                            dialog.dismiss();
                                            activity.finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // The listener is not null-checked, so a null listener throws here on
                            // success.
                            onRequestResultListener.onGranted();
                        }
                    }
                })
                .begin();
    }

    public static String getPermissionName(List<String> deniedList) {
        StringBuilder builder = new StringBuilder();
        // Labels are joined with "、" between items and none after the last; an empty list yields
        // an empty string.
        for (int i = 0; i < deniedList.size(); i++) {
            builder.append(getPermissionName(deniedList.get(i)));
            if (i != deniedList.size() - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }


    public static String getPermissionName(String permission) {
        if (Arrays.asList(CAMERA).contains(permission)) {
            return "相机";
        } else if (Arrays.asList(STORAGE).contains(permission)) {
            return "读写手机存储";
        } else {
            // Permissions outside both tables map to "", which can leave adjacent separators in
            // the joined text.
            return "";
        }
    }

    /**
     * There is no denial callback; denial is handled entirely by the dialog and finishing the
     * activity.
     */
    public interface OnRequestResultListener{
        void onGranted();
    }

}
