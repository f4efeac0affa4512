/*
 * Wraps Android runtime-permission requests for location, storage and camera on top of
 * LjPermissionUtil, and turns a refusal into a dialog that leads the user to the settings page.
 * Any Context may be passed in, because the request methods fall back to the top activity from
 * MyLifeCycleCallBack and do nothing when there is none. The listener's onGranted runs when the
 * permissions are already held or the request grants them all. A refusal leads to
 * askPermissionDialog instead, and onGranted does not run on that path.
 */
package com.prirevio.m_servicer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.lifecycle.MyLifeCycleCallBack;
import com.prirevio.m_servicer.role.RoleController;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;

import java.util.Arrays;
import java.util.List;

public class PermissionHepler {
    /**
     * The TYPE_ values tell askPermissionDialog which settings screen its confirm button opens:
     * GPS opens the location-source settings, while LOCATION and CAMERA open the app's settings
     * page.
     */
    public static final int TYPE_GPS = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_CAMERA = 3;


    /**
     * Same as the four-argument overload with isFinish set to false, so backing out of the refusal
     * dialog leaves the page open.
     */
    public static void requestLocation(final Context mContext, String locationReason, final OnRequestResultListener onRequestResultListener) {
        requestLocation(mContext, locationReason, false, onRequestResultListener);
    }

    /**
     * Reports whether the GPS provider is switched on in system settings, not whether location
     * permission is granted.
     */
    public static boolean hasGps(Context mContext) {
        LocationManager locationManager
                = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }


    public static void openGpsPage(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivity(intent);
    }

    /**
     * Storage requests pass isFinish as true, so if a non-location refusal dialog is shown and the
     * user backs out of it, the calling activity is finished.
     */
    public static void requestStorage(final Context context, final OnRequestResultListener onRequestResultListener) {
        requestPermission(context, PermissionConstant.STORAGE,
                "为保证您正常使用功能，请前往设置-应用-权限管理中开启权限。", true, onRequestResultListener);
    }

    /**
     * isFinish is accepted but not passed on, and the camera flow always runs through
     * requestCameraPermission.
     */
    public static void requestCamera(final Context mContext, boolean isFinish, final OnRequestResultListener onRequestResultListener) {
        requestCameraPermission(mContext, PermissionConstant.CAMERA, onRequestResultListener);
    }

    public static void requestLocation(final Context mContext, String locationReason, boolean isFinish, final OnRequestResultListener onRequestResultListener) {
        requestPermission(mContext, PermissionConstant.LOCATION,
                String.format(UIUtils.getString(R.string.m_c_permission_hint), locationReason, "%s"), isFinish, onRequestResultListener);
    }

    /**
     * info is shown only when the refusal dialog is for a non-location permission set; location
     * sets get one of two fixed texts instead.
     */
    public static void requestPermission(Context activity, final String[] permission, String info, boolean isFinish, final OnRequestResultListener onRequestResultListener) {

        // A non-Activity context is swapped for the foreground activity, since both the permission
        // request and the dialog need an Activity.
        if (!(activity instanceof Activity)) {
            activity = MyLifeCycleCallBack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
        }

        final Activity currentActivity = (Activity) activity;
        // The shortcut checks every permission in the array that was passed.
        if (hasAllPermissions(currentActivity, permission)) {
            if (onRequestResultListener != null) {
                onRequestResultListener.onGranted();
            }
        } else {
            // The callback runs once the system prompt closes; a non-empty rejected list means at
            // least one permission was refused.
            LjPermissionUtil.with(currentActivity)
                    .requestPermissions(permission)
                    .onCallBack((grantedPermissions, rejectedPermissions) -> {
                        if (rejectedPermissions != null && rejectedPermissions.size() > 0) {


                            // The role's isMove flag picks the longer of the two fixed location
                            // texts.
                            boolean isMove = RoleController.getInstance().isMove();
                            String content = "";
                            if (isMove) {
                                content = "请您在权限管理-位置开启始终允许获取位置权限，便于为您准确、实时派送并接收服务单及根据轨迹计算您提供服务的费用";
                            } else {
                                content = "请您在权限管理-位置开启始终允许获取位置权限，便于为您准确、实时派送并接收服务单";
                            }
                            // The location texts are used only for location requests; other
                            // requests show the info passed in.
                            if (!Arrays.asList(permission).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                MyAlertDialog dialog = askPermissionDialog(false, TYPE_LOCATION, currentActivity, "开启权限", info, permission, onRequestResultListener);
                                // With isFinish the page closes when the user backs out of the dialog
                                // instead of opening the settings page.
                                if (isFinish) {
                                    dialog.setOnCancelListener(d -> currentActivity.finish());
                                }
                                return;
                            }
                            askPermissionDialog(false, TYPE_LOCATION, currentActivity, "开启位置", content, permission, onRequestResultListener);
                        } else {
                            if (onRequestResultListener != null) {
                                onRequestResultListener.onGranted();
                            }
                        }
                    })
                    .begin();
        }
    }


    /**
     * Only Manifest.permission.CAMERA is checked for the shortcut, whatever the passed array
     * holds; the full array is still what gets requested.
     */
    public static void requestCameraPermission(Context activity, final String[] permission, final OnRequestResultListener onRequestResultListener) {

        if (!(activity instanceof Activity)) {
            activity = MyLifeCycleCallBack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
        }

        final Activity currentActivity = (Activity) activity;
        if (LjPermissionUtil.hasPermission(
                currentActivity,
                Manifest.permission.CAMERA)) {
            if (onRequestResultListener != null) {
                onRequestResultListener.onGranted();
            }
        } else {
            LjPermissionUtil.with(currentActivity)
                    .requestPermissions(permission)
                    .onCallBack((grantedPermissions, rejectedPermissions) -> {
                        if (rejectedPermissions != null && rejectedPermissions.size() > 0) {
                            // Refusal shows the camera dialog with isFinish false, so its confirm
                            // button only opens the settings page.
                            askPermissionDialog(false, TYPE_CAMERA, currentActivity, "开启相机", "请您在权限管理-相机开启始终允许获取相机权限，便于为扫描条形码", permission, onRequestResultListener);
                        } else {
                            if (onRequestResultListener != null) {
                                onRequestResultListener.onGranted();
                            }
                        }
                    })
                    .begin();
        }
    }


    /**
     * Builds and shows the refusal dialog and returns it so callers can attach listeners, as
     * requestPermission does with its cancel listener.
     */
    public static MyAlertDialog askPermissionDialog(boolean isFinish, int type, final Activity activity, String title, String info, final String[] permission, final OnRequestResultListener onRequestResultListener) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_permission, null);

        // Outside touches are ignored, so the dialog closes only through the confirm button or by
        // backing out.
        myAlertDialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.id_title);
        tvTitle.setText(title);

        TextView tvInfo = (TextView) view.findViewById(R.id.id_info);
        // An empty info hides the text view, leaving only the title and button.
        if (info.isEmpty()) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(info);
        }

        Button sure = (Button) view.findViewById(R.id.id_sure);
        sure.setOnClickListener(v -> {

            if (TYPE_GPS == type) {
                openGpsPage(activity);
            } else if (TYPE_LOCATION == type || TYPE_CAMERA == type) {
                // With isFinish the permissions are requested again as well, and onGranted runs if
                // none are rejected; the settings page still opens right after.
                if (isFinish) {
                    LjPermissionUtil.with(activity)
                            .requestPermissions(permission)
                            .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                                @Override
                                public void onPermissionResult(List<String> grantedPermissions, List<String> rejectedPermissions) {
                                    if (rejectedPermissions == null || rejectedPermissions.size() <= 0) {
                                        if (onRequestResultListener != null) {
                                            onRequestResultListener.onGranted();
                                        }
                                    }
                                }
                            })
                            .begin();
                }

                LjPermissionUtil.openSettingPage(activity);

            }
            // Dismissed after every click, whatever the type; only backing out cancels it.
            myAlertDialog.dismiss();
        });
        myAlertDialog.setView(view);
        myAlertDialog.show();
        return myAlertDialog;
    }

    /**
     * Returns true for an empty array, since the loop never finds a missing permission.
     */
    private static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (!LjPermissionUtil.hasPermission(activity, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only success is reported; refusal leads to a dialog and never calls back.
     */
    public interface OnRequestResultListener {
        void onGranted();
    }


}
