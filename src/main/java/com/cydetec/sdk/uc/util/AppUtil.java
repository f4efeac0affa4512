/*
 * Collects app and device facts: a user-agent string, app and SDK versions, a device id, IMEI,
 * Android ID, Wi-Fi name, screen size and battery state. The package name, SDK version, app
 * version and device id are cached in static fields after the first non-empty read. The device id
 * is also kept in LoginSpUtil under "DEVICE_ID", so it survives restarts. Most getters catch
 * exceptions and fall back to "", zeros or "unknown" instead of throwing.
 */
package com.cydetec.sdk.uc.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cydetec.common.utils.base.HashUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class AppUtil {

    /**
     * These caches count as unset while empty or null, and the getters below retry in that state.
     */
    private static String mUserAgent ;
    private static String mSdkVersionName;
    private static String appPkgName = "";
    private static String mAppVersionName;
    private AppUtil(){}

    public static String getUserAgent(Context context){

        // Clearing the cache here makes the user agent rebuild on every call, although its parts
        // still come from their own caches. Example: brand "google" and model "Pixel 7" give
        // "<pkg>/<appVersion>/1.12.2 (Android <release>;google Pixel+7)".
        mUserAgent =null;

        if (TextUtils.isEmpty(mUserAgent)){
            mUserAgent=getAppPkgName(context)+"/"+getAppVersionName(context)+"/"+getSdkVersionName()+
                    " (Android "+ Build.VERSION.RELEASE+";"+getSystemBrand()+" "+getSystemModel()+")";
        }

        return mUserAgent;
    }

    /**
     * Always yields the fixed "1.12.2", cached in mSdkVersionName after the first call.
     */
    public static String getSdkVersionName() {
        if (!TextUtils.isEmpty(mSdkVersionName)) {
            return mSdkVersionName;
        }
        mSdkVersionName = "1.12.2";
        if (TextUtils.isEmpty(mSdkVersionName)) {
            return "";
        }
        return mSdkVersionName;
    }


    public static String getAppPkgName(Context context){
        // Because the field starts as "", an empty value means "not read yet". A null context
        // returns "" without caching, so a later call that has a context still resolves the name.
        if(!TextUtils.isEmpty(appPkgName)){
            return appPkgName;
        }
        if (context == null) {
            return "";
        }

        try {
            appPkgName = context.getPackageName();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(appPkgName == null){
            appPkgName = "";
        }
        return appPkgName;
    }



    /** app version name **/
    public static String getAppVersionName(Context context) {
        // An empty versionName returns "" and leaves the cache unusable, so later calls ask
        // PackageManager again. If getPackageInfo throws before the field was ever set, the null
        // field is returned.
        if (!TextUtils.isEmpty(mAppVersionName)) {
            return mAppVersionName;
        }
        if (context == null) {
            return "";
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = packageInfo.versionName;

            if (mAppVersionName == null || mAppVersionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mAppVersionName;
    }

    /**
     * URL-encoding turns spaces and other special characters into "+" or %XX, so the value fits
     * into the user agent; an encoding failure yields "".
     */
    public static String getSystemModel() {
        String systemModel = "";
        try {
            systemModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        return systemModel;
    }

    public static String getSystemBrand() {
        String systemBrand = "";
        try {
            systemBrand = URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        return systemBrand;
    }


    /**
     * 获取设备的唯一标识，结果会缓存到本地。
     *
     * @return 设备唯一标识，如果因为没有权限等原因获取不到，会返回一个随机UUID的MD5值。
     */
    private static String mDeviceId = "";
    /**
     * Sources are tried in order: the memory cache, stored preferences, the telephony device id,
     * the ANDROID_ID setting, the ro.serialno property, and finally the MD5 of a random UUID. The
     * first non-empty result is saved to preferences, so even the random fallback stays the same
     * across later runs.
     */
    public static String getDivceId(Context context) {

        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }

        // The stored value is read after a process restart, when the static cache is empty again.
        mDeviceId =  LoginSpUtil.getInstance().getValue("DEVICE_ID","");

        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }

        mDeviceId  = getDeviceIdByPhoneInfo(context);

        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getDeviceIdByAndroidSystem(context);
        }

        if(TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getDeviceIdBySystemProperties(context);
        }

        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HashUtil.md5(UUID.randomUUID().toString());
        }

        LoginSpUtil.getInstance().setValue("DEVICE_ID", mDeviceId);
        return mDeviceId;
    }

    /**
     * 取得系统属性中的序列号作为deviceId
     */
    private static String getDeviceIdBySystemProperties(Context context) {
        String devId = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getProperty = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            // get is a static method, so the receiver argument is ignored. The "" default is
            // returned when the property is unset, and any reflection failure also leaves "".
            devId = (String) getProperty.invoke(systemProperties, new Object[]{"ro.serialno"
                    , ""});
        } catch (Exception e) {
            // ignore
        }
        return devId;
    }

    /**
     * 取得android系统属性中的deviceId
     */
    private static String getDeviceIdByAndroidSystem(Context context) {
        String deviceId = "";
        // The ANDROID_ID key is read through Settings.System here, unlike getAndroidId, which uses
        // Settings.Secure. An exception or an empty value leaves "".
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            try {
                String sysId = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(sysId)) {
                    deviceId = sysId;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return deviceId;
    }


    /**
     * 通过TelephonyManager获取IMEI、MEID、ESN等作为deviceId，全为0时视为无效
     * 具体值是什么看手机使用情况
     */
    private static String getDeviceIdByPhoneInfo(Context context) {
        String deviceId = "";
        // Without READ_PHONE_STATE granted, the telephony service is never queried and "" is
        // returned.
        if (checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            String id;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm.getDeviceId();
            } catch (Exception ex) {
                return deviceId;
            }
            try {
                // An id made only of zeros is rejected. For example, "000000000000000" becomes ""
                // after removing every '0', so "" is returned. A null id skips this check and is
                // returned as null, which getDivceId treats as empty.
                if (!TextUtils.isEmpty(id) && TextUtils.isEmpty(id.replace("0", ""))) {
                    return deviceId;
                }
            } catch (Exception e) {
                // ignore
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * Asks PackageManager whether this package holds the permission. A null context throws
     * NullPointerException.
     */
    public static boolean checkPermissions(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        if(context != null) {
            try {
                // Returns "" for a null context. Any Throwable is printed, and the value stays
                // whatever was read before it, "" if nothing was read.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }


    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 21 getDeviceId is used. From API 21 getImei() is called by reflection. If
            // that is empty on API 23 or later, each SIM slot is tried in getImei2. Any Throwable
            // leaves the last value read.
            if(Build.VERSION.SDK_INT < 21) {
                imei = tm.getDeviceId();
            } else {
                Method method = tm.getClass().getMethod("getImei");
                imei = (String) method.invoke(tm);
                if(TextUtils.isEmpty(imei)) {
                    if(Build.VERSION.SDK_INT >= 23) {
                        imei = getImei2(context);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static String getImei2(Context context) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = tm.getPhoneCount();
        int count2 = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
        List<SubscriptionInfo> subscriptionList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
        // With no active subscriptions list, "" is returned. Otherwise the first non-empty IMEI
        // among the active SIM slots wins, and a slot whose reflective call fails is skipped.
        if(subscriptionList == null) {
            return imei;
        }
        for (SubscriptionInfo bean : subscriptionList) {
            try {
                Method getImei = tm.getClass().getMethod("getImei", int.class);
                imei = (String) getImei.invoke(tm, bean.getSimSlotIndex());
                if(imei != null && imei.length() > 0) {
                    return imei;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String wifiName(Context context) {
        if(context != null) {
            try {
                // Up to API 26 the SSID comes from WifiManager, with surrounding quotes stripped
                // from API 19. Above API 26 it comes from the connected network's extra info.
                // Every other path, including exceptions such as a null active network, gives
                // "unknown".
                if(Build.VERSION.SDK_INT <= 26) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if(Build.VERSION.SDK_INT < 19) {
                        return wifiInfo.getSSID();
                    }
                    return wifiInfo.getSSID().replace("\"", "");
                } else {
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if(networkInfo.isConnected()) {
                        if(networkInfo.getExtraInfo() != null) {
                            return networkInfo.getExtraInfo().replace("\"", "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "unknown";
    }

    public static String getScreenSizeStr(Context context) {
        // Formats the result as "width_height", for example 1080 and 2340 give "1080_2340". A null
        // context gives "". Because getScreenSize catches its own errors, a failed read gives
        // "0_0".
        if(context != null) {
            try {
                int[] screens = getScreenSize(context);
                return screens[0] + "_" + screens[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int[] getScreenSize(Context context){
        // Index 0 holds the width in pixels and index 1 the height. Both stay 0 if anything
        // throws, including for a null context.
        int[] screenSizes = new int[]{0, 0};
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenSizes[0] = metrics.widthPixels;
            screenSizes[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSizes;
    }

    public static int[] getBatteryState(Context context) {
        int[] batteryState = new int[]{0, 0};
        if(context != null) {
            try {
                // Registering a null receiver only returns the sticky battery intent, so nothing
                // needs to be unregistered. The raw EXTRA_LEVEL is stored without dividing by
                // EXTRA_SCALE. Example: level 80 while charging or full gives {80, 1}, and a null
                // context or failure gives {0, 0}.
                Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                int mBatteryLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryState[0] = mBatteryLevel;
                batteryState[1] = isCharging?1:0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return batteryState;
    }

    public static String getOS() {
        return "Android";
    }

    public static boolean isRoot(Context context){
        return false;
    }
}
