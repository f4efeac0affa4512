// Stand-in of the maker's runtime-permission library com.homelink.ljpermission (not served): only the
// members the build calls. It asks Android for the permissions not yet granted through a headless
// fragment of the activity and reports the granted and denied lists once the user answered. A request
// begun on another thread (e.g. the app's location scenes ask from their worker) runs on the main one.
package com.homelink.ljpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LjPermissionUtil {

    public interface PermissionCallBack {
        void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** All of the permissions are granted. */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[0]));
    }

    /** Denied and not to be asked again: Android shows no rationale for it any more. */
    public static boolean isAlwaysDeniedPermission(Activity activity, String permission) {
        return !hasPermission(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void openSettingPage(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /** T: the request type a Kotlin caller may name; the request is the same. */
    public static <T> LjPermissionRequestResult with(Activity activity) {
        return new LjPermissionRequestResult(activity);
    }

    public static final class LjPermissionRequestResult {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private PermissionCallBack callBack;

        LjPermissionRequestResult(Activity activity) {
            this.activity = activity;
        }

        public LjPermissionRequestResult requestPermissions(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public LjPermissionRequestResult requestPermissions(List<String> permissions) {
            this.permissions.addAll(permissions);
            return this;
        }

        public LjPermissionRequestResult onCallBack(PermissionCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public void begin() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this::begin);
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                (hasPermission(activity, permission) ? granted : missing).add(permission);
            }
            if (missing.isEmpty()) {
                if (callBack != null) {
                    callBack.onPermissionResult(granted, new ArrayList<>());
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.granted = granted;
            fragment.callBack = callBack;
            activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), RequestFragment.REQUEST_CODE);
        }
    }

    public static final class RequestFragment extends Fragment {
        static final String TAG = "ljpermission.request";
        static final int REQUEST_CODE = 0x4c4a;
        List<String> granted;
        PermissionCallBack callBack;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(permissions[i]);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callBack != null) {
                callBack.onPermissionResult(granted, denied);
            }
        }
    }
}
