/*
 * Routes permission requests and settings-page launches through a delegate. With an Activity
 * context it adds a DelegateFragment; otherwise it starts DelegateActivity in a new task, passing
 * the operation, request code and permissions as Intent extras. Listeners are parked in two static
 * maps, keyed by request code, before the delegate starts. runDeletegateRequest reads them back to
 * decide whether to launch, and the dispose methods look them up again when the result arrives and
 * remove them once invoked. The maps live only in process memory, so a stored callback is lost if
 * the process dies.
 */
package com.gs.permission.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.gs.permission.callback.IInnerListener;
import com.gs.permission.callback.ISettingCallback;
import com.gs.permission.setting.AlertWindowSettingPage;
import com.gs.permission.setting.OverlaySettingPage;
import com.gs.permission.setting.RuntimeSettingPage;
import com.gs.permission.source.ContextSource;
import com.gs.permission.source.Source;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将请求转发到DelegateActivity或DelegateFragment 由它代理Acticity的请求
 * <p/>
 * 权限请求：
 * <p/>
 * 安装未知应用设置：委托给SettingsActivity，通过startActivityForResult结果判断
 * 运行时权限设置：委托给SettingsActivity，通过startActivityForResult结果判断，具体权限情况需要再次检测
 * <p/>
 * 对于权限需要解析返回结果需要提供权限选项回调类，将检测结果返回给调用方
 *
 */
public class DelegateHelper {

    /**
     * Extra keys inside the argument Intent. KEY_INPUT_REQUEST_CODE carries either the permission
     * request code or the setting type, and both are used as map keys.
     */
    private static final String KEY_INPUT_PERMISSIONS = "key_input_permission";
    private static final String KEY_INPUT_SETTING_TYPE = "key_input_setting_requestcode";

    private static final String KEY_INPUT_REQUEST_CODE = "key_input_permission_request_code";

    /**
     * Operation codes read by runDeletegateRequest. No operation uses 0, so an Intent without
     * KEY_INPUT_OPERATION falls to the default branch and is rejected.
     */
    private static final int OP_REQUEST_PERMISSION = 1;
    private static final int OP_SETTING_RUNTIME_PERMISSION = 2;
    private static final int OP_SETTING_INSTALL_PERMISSION = 3;
    private static final int OP_SETTING_OVERLAY_PERMISSION = 4;
    private static final int OP_SETTING_ALERT_WINDOW_PERMISSION = 5;

    /**
     * Bundle key under which the whole argument Intent is stored for DelegateFragment, which reads
     * it from its arguments.
     */
    public static final String KEY_INPUT_PARAMS = "key_input_params";
    private static final String KEY_INPUT_OPERATION = "key_input_op";

    /**
     * Pending runtime-permission listeners by request code. A second request with the same code,
     * made before the first result arrives, replaces the earlier listener.
     */
    private static HashMap<Integer, IInnerListener> sRequestMap = new HashMap<>();
    /**
     * Pending settings callbacks by setting type, which doubles as the request code given to the
     * settings page.
     */
    private static HashMap<Integer, ISettingCallback> sSettingCbMap = new HashMap<>();


    /**
     * Delegates a runtime-permission request. The listener later receives the results split into
     * granted, rationale and denied lists.
     */
    public static void requestPermission(final Context context, final String[] permissions, final int requestCode, final IInnerListener listener) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            //复用已添加的代理Fragment，不存在时新建
            DelegateFragment fragment = (DelegateFragment) activity.getFragmentManager().findFragmentByTag(DelegateFragment.TAG);
            if (fragment == null || fragment.isDetached()) {
                fragment = new DelegateFragment();
            }
            // If a delegate fragment with this tag is still added, a request is already in flight,
            // and this call returns without storing the listener or starting anything.
            if (!fragment.isAdded()) {
                // The listener must be stored before the fragment is added, because the fragment's
                // onCreate looks it up and removes itself if it is absent.
                sRequestMap.put(requestCode, listener);
                Intent intent = new Intent();
                intent.putExtra(KEY_INPUT_OPERATION, OP_REQUEST_PERMISSION);
                intent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
                intent.putExtra(KEY_INPUT_REQUEST_CODE, requestCode);
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_INPUT_PARAMS, intent);
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, instead of throwing.
                activity.getFragmentManager().beginTransaction().add(fragment, DelegateFragment.TAG).commitAllowingStateLoss();
            }
        } else { // 用于容错处理，但是不明确activity返回，任务栈是以新的task进行执行，应当避免此处的调用
            sRequestMap.put(requestCode, listener);
            // Without an Activity the request is relayed through DelegateActivity.
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
            Intent intent = new Intent(context, DelegateActivity.class);
            intent.putExtra(KEY_INPUT_OPERATION, OP_REQUEST_PERMISSION);
            intent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
            intent.putExtra(KEY_INPUT_REQUEST_CODE, requestCode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * 权限、安装未知来源等提示框开启设置页面实现
     */
    public static void permissionSetting( Context context, int type, int op, ISettingCallback callback) {
        // type keys the callback and becomes the request code, while op picks the page that
        // runDeletegateRequest opens. As in requestPermission, nothing happens when a delegate
        // fragment is already added.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            //复用已添加的代理Fragment，不存在时新建
            DelegateFragment fragment = (DelegateFragment) activity.getFragmentManager().findFragmentByTag(DelegateFragment.TAG);
            if (fragment == null || fragment.isDetached()) {
                fragment = new DelegateFragment();
            }
            if (!fragment.isAdded()) {
                // Stored first for the same reason as in requestPermission: the delegate checks
                // the map before it launches anything.
                sSettingCbMap.put(type, callback);
                Intent intent = new Intent();
                intent.putExtra(KEY_INPUT_OPERATION, op);
                intent.putExtra(KEY_INPUT_REQUEST_CODE, type);
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_INPUT_PARAMS, intent);
                fragment.setArguments(bundle);
                activity.getFragmentManager().beginTransaction().add(fragment, DelegateFragment.TAG).commitAllowingStateLoss();
            }
        } else { // 用于容错处理，但是不明确activity返回，任务栈是以新的task进行执行，应当避免此处的调用
            sSettingCbMap.put(type, callback);
            Intent intent = new Intent(context, DelegateActivity.class);
            intent.putExtra(KEY_INPUT_OPERATION, op);
            intent.putExtra(KEY_INPUT_REQUEST_CODE, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Activity overload, used by DelegateActivity. It decodes the operation and request code and
     * confirms that a stored listener or callback exists. It then issues the permission request or
     * opens the matching settings page from the activity itself. Returns true only when something
     * was launched.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean runDeletegateRequest(final  Activity activity, Intent argumentIntent) {
        // Missing extras read as 0, and an op of 0 reaches the default branch.
        int op = argumentIntent.getIntExtra(KEY_INPUT_OPERATION, 0);
        int requestCode = argumentIntent.getIntExtra(KEY_INPUT_REQUEST_CODE, 0);
        switch (op) {
            case OP_REQUEST_PERMISSION: {
                //运行时权限申请
                String[] permissions = argumentIntent.getStringArrayExtra(KEY_INPUT_PERMISSIONS);
                IInnerListener listener = sRequestMap.get(requestCode);
                // With no permissions or no stored listener nobody could receive the result, so
                // nothing is requested.
                if (permissions == null || listener == null) {
                    return false;
                }
                // The result comes back to DelegateActivity.onRequestPermissionsResult under this
                // request code.
                activity.requestPermissions(permissions, requestCode);
            }
            break;
            case OP_SETTING_RUNTIME_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                RuntimeSettingPage settingPage = new RuntimeSettingPage(new ContextSource(activity));
                // The same requestCode that keys sSettingCbMap is used here, so
                // disposeSettingActivityResult can find the callback.
                settingPage.start(requestCode);
            }
            break;
            case OP_SETTING_INSTALL_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                // 打开本应用的安装未知应用设置页
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The package URI limits the unknown-sources settings page to this app instead of
                // showing the full list.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
            break;
            case OP_SETTING_OVERLAY_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                OverlaySettingPage settingPage = new OverlaySettingPage(new ContextSource(activity));
                settingPage.start(requestCode);
            }
            break;
            case OP_SETTING_ALERT_WINDOW_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                AlertWindowSettingPage settingPage = new AlertWindowSettingPage(new ContextSource(activity));
                settingPage.start(requestCode);
            }
            break;
            default:
                return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean runDeletegateRequest(Source source, Intent argumentIntent) {
        int op = argumentIntent.getIntExtra(KEY_INPUT_OPERATION, 0);
        int requestCode = argumentIntent.getIntExtra(KEY_INPUT_REQUEST_CODE, 0);

        switch (op) {
            case OP_REQUEST_PERMISSION: {
                //运行时权限申请
                String[] permissions = argumentIntent.getStringArrayExtra(KEY_INPUT_PERMISSIONS);
                IInnerListener listener = sRequestMap.get(requestCode);
                if (permissions == null || listener == null) {
                    return false;
                }
                source.requestPermissions(permissions, requestCode);
            }
            break;
            case OP_SETTING_RUNTIME_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                RuntimeSettingPage settingPage = new RuntimeSettingPage(source);
                settingPage.start(requestCode);
            }
            break;
            case OP_SETTING_INSTALL_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                // 打开本应用的安装未知应用设置页
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The package name comes from the Source's context, since no Activity is at hand.
                intent.setData(Uri.fromParts("package", source.getContext().getPackageName(), null));
                source.startActivityForResult(intent, requestCode);
            }
            break;
            case OP_SETTING_OVERLAY_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                OverlaySettingPage settingPage = new OverlaySettingPage(source);
                settingPage.start(requestCode);
            }
            break;
            case OP_SETTING_ALERT_WINDOW_PERMISSION: {
                ISettingCallback callback = sSettingCbMap.get(requestCode);
                if (callback == null) {
                    return false;
                }
                AlertWindowSettingPage settingPage = new AlertWindowSettingPage(source);
                settingPage.start(requestCode);
            }
            break;
            default:
                return false;
        }

        return true;

    }

    /**
     * Sorts the answer for each permission into three lists, hands them to the stored listener,
     * and then drops the listener from the map.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void disposeRequestPermissionsResult(int requestCode, final Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        IInnerListener listener = sRequestMap.get(requestCode);

        ArrayList<String> grantedList = new ArrayList<>();
        ArrayList<String> shouldShowList = new ArrayList<>();
        ArrayList<String> deniedList = new ArrayList<>();
        // grantResults is indexed in step with permissions. Example: CAMERA granted, and LOCATION
        // denied with a rationale available, gives granted [CAMERA], rationale [LOCATION] and
        // denied [].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permissions[i]);
            } else {
                // Denied permissions are split by whether a rationale should be shown, and those
                // without one go to deniedList.
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    shouldShowList.add(permissions[i]);
                } else {
                    deniedList.add(permissions[i]);
                }
            }
        }
        // With no listener the lists are discarded, and a map entry is removed only after its
        // listener has run.
        if (listener != null) {
            listener.onInner(requestCode, grantedList, shouldShowList, deniedList);
            sRequestMap.remove(requestCode);
        }
    }

    /**
     * Looks up the callback by the setting type used as request code and invokes it once.
     * resultCode and data are not passed on, so the callback learns only which setting page
     * returned.
     */
    public static void disposeSettingActivityResult(int requestCode, int resultCode, Intent data) {
        ISettingCallback cb = sSettingCbMap.get(requestCode);
        if (cb != null) {
            cb.onSettingCallback(requestCode);
            sSettingCbMap.remove(requestCode);
        }
    }
}
