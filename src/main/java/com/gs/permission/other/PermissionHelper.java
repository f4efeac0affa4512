/*
 * Static entry points for permission work: checking and requesting runtime permissions, testing
 * the install-unknown-apps and overlay permissions, installing an APK and opening settings pages.
 * Most choices branch on the device's Build.VERSION.SDK_INT, which picks the checker and request
 * class for runtime permissions, the request class for installs and the check method for overlays.
 * Settings pages go through DelegateHelper. The IPermissionsResult overload of requestPermissions
 * calls ActivityCompat directly, so its result arrives at the caller activity's own
 * onRequestPermissionsResult.
 */
package com.gs.permission.other;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.gs.permission.Const;
import com.gs.permission.callback.IInstallRequestCallback;
import com.gs.permission.callback.IPermissionCallback;
import com.gs.permission.callback.IPermissionsResult;
import com.gs.permission.callback.ISettingCallback;
import com.gs.permission.checker.DoubleChecker;
import com.gs.permission.checker.NoOpChecker;
import com.gs.permission.checker.PermissionChecker;
import com.gs.permission.checker.StandardChecker;
import com.gs.permission.checker.StrictChecker;
import com.gs.permission.delegate.DelegateHelper;
import com.gs.permission.request.IRequest;
import com.gs.permission.request.install.DirectInstall;
import com.gs.permission.request.install.RequestInstall;
import com.gs.permission.request.runtime.DirectRequest;
import com.gs.permission.request.runtime.DynamicRequest;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 帮助类，提供各种方法
 *
 */
public class PermissionHelper {
    /**
     * 请求权限，根据不同的Android版本返回不同的请求
     */
    public static void requestPermissions(Activity activity, final String[] permissions, IPermissionCallback requestCallback, final int requestCode) {

        // Without a callback or an activity there is nowhere to report, so the call returns
        // silently.
        if (requestCallback == null || activity == null) {
            return;
        }

        if (permissions == null || permissions.length == 0) {
            // An empty or null permission list is reported at once, with null for all three lists.
            requestCallback.onPremissionResult(requestCode, null, null, null);
            return;
        }

        PermissionChecker checker = createChecker(activity);
        // When hasPermission is true, the full list is reported as granted and no request starts.
        boolean hasPermission = checker.hasPermission(activity, permissions);

        if (!hasPermission) {
            //创建运行时请求
            IRequest request = createRuntimeRequest(activity, permissions, requestCallback, requestCode);

            if (request == null) {
                requestCallback.onPremissionResult(requestCode, Arrays.asList(permissions), null, null);
            }

            request.start();
        } else {
            requestCallback.onPremissionResult(requestCode, Arrays.asList(permissions), null, null);
        }
    }

    /**
     * 根据Android SDK版本创建权限检测器
     */
    public static PermissionChecker createChecker(Activity activity) {
        // The choice follows the device's SDK level, not the app's target. From API 23 (M) it
        // returns a StandardChecker and below that a StrictChecker, while a null activity gets a
        // NoOpChecker.
        if (activity == null) {
            return new NoOpChecker();
        }

        int sdkVersion = activity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new StandardChecker();
        } else {
            return new StrictChecker();
        }
    }

    /**
     * Maps a Const.CheckerType value to a new checker, and any unknown type falls back to
     * NoOpChecker.
     */
    public static PermissionChecker getChecker(int type) {

        switch (type) {
            case Const.CheckerType.STANDARD_CHECKER:
                return new StandardChecker();
            case Const.CheckerType.NOOP_CHECKER:
                return new NoOpChecker();
            case Const.CheckerType.STRICT_CHECKER:
                return new StrictChecker();
            case Const.CheckerType.DOUBLE_CHECKER:
                return new DoubleChecker();
        }
        return new NoOpChecker();
    }

    /**
     * 根据Android SDK版本创建运行时权限请求器
     */
    public static IRequest createRuntimeRequest(Activity activity, String[] permissions, IPermissionCallback requestCallback, int requestCode) {
        // From API 23 a DynamicRequest is built and below that a DirectRequest, while a null
        // activity yields null.
        if (activity == null) {
            return null;
        }
        int sdkVersion = activity.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new DynamicRequest(activity, permissions, requestCallback, requestCode);
        } else {
            return new DirectRequest(activity, permissions, requestCallback, requestCode);
        }
    }

    /**
     * 根据Android SDK 版本创建 安装请求器
     */
    public static IRequest createInstallRequest(Activity activity, String[] permissions, IInstallRequestCallback requestCallback, int requestCode) {

        // API 26 (O) introduced the per-app install-unknown-apps permission, so RequestInstall is
        // used from there and DirectInstall below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new RequestInstall(activity, requestCallback, requestCode);
        } else {
            return new DirectInstall(activity, requestCallback, requestCode);
        }
    }

    /**
     * 判断是否具有安装权限
     */
    public static boolean canRequestPackageInstalls(Context context) {
        // Results by case: below API 26 the answer is true. On 26 and up with a target below 26,
        // the app op is read through checkOpNoThrow, and with a target of 26 or more
        // PackageManager decides. Example: a device on 28 running an app that targets 25 takes the
        // reflection path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (targetSdkVersion < Build.VERSION_CODES.O) {
                // hidden API
                try {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    // The method is looked up by its int, int, String signature. The
                    // UNKNOWN_APP_SOURCES value is passed as the op code and checked for this
                    // process's uid and package.
                    Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
                    int UNKNOWN_APP_SOURCES = 66;
                    Object result = method.invoke(appOps, UNKNOWN_APP_SOURCES, Process.myUid(), context.getPackageName());
                    // Only MODE_ALLOWED counts as permitted, and any exception during the
                    // reflective call is treated as allowed.
                    boolean success = ((Integer) result).intValue() == AppOpsManager.MODE_ALLOWED;
                    return success;
                } catch (Exception ignored) {
                    return true;
                }
            } else {
                return context.getPackageManager().canRequestPackageInstalls();
            }
        } else {
            return true;
        }
    }

    /**
     * 安装应用
     */
    public static void install(Context context, @NonNull File apkFile) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, and the read grant lets the
        // installer open the content URI returned by getFileUri.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getFileUri(context, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 解析路径
     */
    public static Uri getFileUri(Context context, File apkFile) {
        // From API 24 (N), handing a file URI to another app throws FileUriExposedException, so a
        // FileProvider URI is built instead. Its authority, the package name plus
        // ".file.path.share", must match a provider declared in the manifest, or getUriForFile
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", apkFile);
        } else {
            return Uri.fromFile(apkFile);
        }
    }


    /**
     * 6.0及以上：判断是否可以覆盖在其他应用之上显示
     * 6.0以下：判断是否可以显示系统级别的悬浮窗口
     */
    public static boolean canShowOverlay(Context context) {
        // From API 23 the overlay app op is queried; below that the only test is to try showing a
        // system-level window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return canDrawOverlays(context);
        } else {
            return tryDisplayDialog(context);
        }
    }

    /**
     * 6.0及以上：判断是否可以覆盖在其他应用之上显示
     */
    private static boolean canDrawOverlays(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, and any other mode returns false.
        int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 6.0以下：尝试显示一个悬浮类型的Dialog来判断是否可以显示
     */
    private static boolean tryDisplayDialog(Context context) {

        Dialog dialog = new Dialog(context);
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        dialog.getWindow().setType(type);
        // If show succeeds the window type is allowed; if adding the window throws, it is not. The
        // finally block dismisses the dialog in either case before the return takes effect, so no
        // window is left on screen.
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    public static void requestInstallPermissions(Activity activity, IInstallRequestCallback callback, final int requestCode) {
    }

    /**
     * 打开权限设置页面
     */
    public static void openSettingPage(Context context, int type, ISettingCallback cb) {
        // 2：运行时权限设置页
        openSettingPage(context, type, Const.DelegateType.APP_RUNTIME_PAGE, cb);
    }

    /**
     * type is both the callback key and the request code, so two pages opened with the same type
     * share one callback slot.
     */
    public static void openSettingPage(Context context, int type, int op, ISettingCallback cb) {
        DelegateHelper.permissionSetting(context, type, op, cb);
    }


    public static void requestPermissions(Activity activity, String[] permissions, IPermissionsResult requestCallback, final int requestCode) {
        // Unlike the other overload, this one ignores an empty or null list without calling back.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = checkSelfPermissions(activity, permissions);
            if (!result) {
                // requestCallback is not called here; the answer reaches the activity's
                // onRequestPermissionsResult under requestCode.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                if (requestCallback != null) {
                    requestCallback.granted(Arrays.asList(permissions), null);
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so all of them are reported
            // granted.
            if (requestCallback != null) {
                requestCallback.granted(Arrays.asList(permissions), null);
            }
        }

    }

    /**
     * True for an empty list or below API 23; otherwise false at the first permission that is not
     * granted.
     */
    public static boolean checkSelfPermissions(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
