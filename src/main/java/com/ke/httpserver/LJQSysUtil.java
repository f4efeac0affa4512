package com.ke.httpserver;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoUtils;

import java.util.Locale;

/**
 * Facts about the device, the system and this app for the reports.
 */
public class LJQSysUtil {
    private static String sProcessName;

    private LJQSysUtil() {
    }

    public static boolean checkPermissions(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /**
     * The name of this process: the package name in the main process, "package:name" in others.
     */
    public static String getCurrentProcessName() {
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName()
                    : LJQAppInfoUtils.getProcessName(android.os.Process.myPid());
        }
        return sProcessName;
    }

    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The app's version name (e.g. "3.2.0"), "" before LJQUploadUtils.init.
     */
    public static String getReleaseVersion() {
        PackageInfo info = getAppPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's version code as a string (e.g. "320"), "" before LJQUploadUtils.init.
     */
    public static String getBuildVersion() {
        PackageInfo info = getAppPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getAppPackageInfo() {
        try {
            return LJQAppInfoUtils.getPackageInfo(LJQUploadUtils.getAppContext());
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The system's own build number (Build.VERSION.INCREMENTAL).
     */
    public static String getSysVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The ROM's build id as shown to the user (Build.DISPLAY).
     */
    public static String getRomID(Context context) {
        return Build.DISPLAY;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The device name the user sees, falling back to the model.
     */
    public static String getMarketName(Context context) {
        String name = null;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * The device's preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCpuArchitecture() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
