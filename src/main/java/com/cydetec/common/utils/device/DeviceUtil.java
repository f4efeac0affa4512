package com.cydetec.common.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts for the common libraries.
 */
public class DeviceUtil {

    private static final String PREFERENCE_FILE = "common_device_preferences";
    private static final String KEY_UUID = "uuid";

    private static String sDeviceId;
    private static String sUuid;
    private static AuthorityFirstApplyCallBack sAuthorityFirstApplyCallBack;
    private static boolean sFlag;

    /**
     * The Android ID of the device, read once; "" when the system has none.
     */
    public static String getDeviceID(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sDeviceId = androidId == null ? "" : androidId;
        }
        return sDeviceId;
    }

    /**
     * The device's unique id (the Android ID), the same for every app of the device user.
     */
    public static String getUDID(Context context) {
        return getDeviceID(context);
    }

    /**
     * The Android ID (the same as getDeviceID).
     */
    public static String getAndroidID(Context context) {
        return getDeviceID(context);
    }

    /**
     * The phone's IMEI, or "" when the app may not read it (no READ_PHONE_STATE; from Android 10
     * the system keeps it from apps).
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (SecurityException e) {
            // not readable by this app
        }
        return "";
    }

    /**
     * An id of this installation of the app: a random UUID made on first use and kept in the
     * app's preferences, so it changes only when the app's data is cleared.
     */
    public static synchronized String getUUID(Context context) {
        if (TextUtils.isEmpty(sUuid)) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            sUuid = preferences.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(sUuid)) {
                sUuid = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_UUID, sUuid).apply();
            }
        }
        return sUuid;
    }

    /** Height of the display in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the status bar in pixels (the system's status_bar_height), 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Asked before a process lookup that needs the user's consent; null when the app set none.
     */
    public static AuthorityFirstApplyCallBack getAuthorityFirstApplyCallBack() {
        return sAuthorityFirstApplyCallBack;
    }

    /**
     * Whether the consent has been given (remembered once true).
     */
    public static boolean getFlag() {
        return sFlag;
    }

    public static void setFlag(boolean flag) {
        sFlag = flag;
    }

    public interface AuthorityFirstApplyCallBack {
        boolean authority();
    }
}
