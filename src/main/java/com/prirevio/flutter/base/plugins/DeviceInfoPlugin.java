/*
 * Answers the Flutter method "getAndroidDeviceInfo" on the channel it registers at construction,
 * replying with one map that describes the device, its network and the host app. onMethodCall
 * hands off to getAndroidDeviceInfo, which calls each private reader in turn and collects the
 * results under fixed keys. The readers share only the application context in mContext, plus one
 * SharedPreferences file where a generated UUID is kept between calls. When a system service,
 * permission or reflective lookup is unavailable, a reader falls back to a value such as "",
 * "unknown", "0", "1" or "none" instead of failing the call.
 */
package com.prirevio.flutter.base.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileFilter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceInfoPlugin implements MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "flutter_device_info_plugin";

    /**
     * Possible results of getNetworkType: "wifi", "none", "2G", "3G", "4G" or "mobile".
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    /**
     * Key under which the generated UUID is stored in the SHARED_PREFERENCES_FILE_NAME file;
     * renaming it makes existing installs generate a new UUID on their next call.
     */
    private static final String SP_UUID_KEY = "sp_key_uuid";

    private static final String SHARED_PREFERENCES_FILE_NAME = "device_info_plugin";
    /**
     * Application context taken from the binding, so no Activity is held; every reader resolves
     * its system services through it.
     */
    private final Context mContext;

    public DeviceInfoPlugin(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.mContext = flutterPluginBinding.getApplicationContext();
        // The channel is not kept in a field; the handler is attached once here, so a second
        // instance built for the same messenger would replace this one's handler.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    /**
     * Factory whose only effect beyond allocation is the channel registration done in the
     * constructor.
     */
    public static DeviceInfoPlugin registerWith(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        return new DeviceInfoPlugin(flutterPluginBinding);
    }


    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Only this method name is served and any other gets notImplemented; the whole map is
        // built synchronously on the calling thread before success is sent.
        if ("getAndroidDeviceInfo".equals(methodCall.method)) {
            result.success(getAndroidDeviceInfo());
        } else {
            result.notImplemented();
        }
    }

    private Map<String, Object> getAndroidDeviceInfo() {
        // Most values are strings, even numbers such as sdkInt; isPhysicalDevice and
        // isNetworkConnected are booleans and the three ABI entries are lists, so the Dart side
        // must read each key with its matching type.
        Map<String, Object> map = new HashMap<>();
        map.put("imei", getImei());
        // securityPatch exists only from API 23; on older devices the key is absent rather than
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            map.put("securityPatch", Build.VERSION.SECURITY_PATCH);
        }
        map.put("codename", Build.VERSION.CODENAME);
        map.put("incremental", Build.VERSION.INCREMENTAL);
        map.put("release", Build.VERSION.RELEASE);
        map.put("sdkInt", Build.VERSION.SDK_INT + "");
        map.put("brand", Build.BRAND);
        map.put("device", Build.DEVICE);
        map.put("display", Build.DISPLAY);
        map.put("fingerprint", Build.FINGERPRINT);
        map.put("hardware", Build.HARDWARE);
        map.put("host", Build.HOST);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("product", Build.PRODUCT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            map.put("supported32BitAbis", Arrays.asList(Build.SUPPORTED_32_BIT_ABIS));
            map.put("supported64BitAbis", Arrays.asList(Build.SUPPORTED_64_BIT_ABIS));
            map.put("supportedAbis", Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            map.put("supported32BitAbis", Collections.emptyList());
            map.put("supported64BitAbis", Collections.emptyList());
            map.put("supportedAbis", Collections.emptyList());
        }

        map.put("tags", Build.TAGS);
        map.put("type", Build.TYPE);
        // Inverted emulator heuristic: true unless one of the Build string checks in isEmulator
        // matches.
        map.put("isPhysicalDevice", !isEmulator());

        map.put("androidId", getAndroidId());
        map.put("screenWidth", getScreenWidth());
        map.put("screenHeight", getScreenHeight());
        map.put("totalRAM", getTotalRAM());
        map.put("availableRAM", getAvailableRAM());
        map.put("totalROM", getTotalROM());
        map.put("availableROM", getAvailableROM());
        map.put("numberOfCPU", getNumberOfCPU());

        map.put("isNetworkConnected", isNetworkConnected());
        map.put("networkType", getNetworkType());
        map.put("currentSystemLanguage", getCurrentSystemLanguage());
        map.put("batteryCapacity", getBatteryCapacity());
        map.put("uuid", getUUID());
        map.put("ip", getIp());
        map.put("appName", getAppName());
        map.put("appVersion", getAppVersionCode());
        map.put("appPackageName", getAppPackageName());
        return map;
    }

    /**
     * imei号
     *
     * @return imei号
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("HardwareIds")
    private String getImei() {
        // Besides the id itself, the outcomes are "" when there is no telephony service and
        // "unknown" when READ_PHONE_STATE is not granted or the call throws SecurityException.
        TelephonyManager mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTm == null) {
            return "";
        }
        // The permission is checked before getDeviceId is called; the catch below still maps a
        // SecurityException raised despite the check to "unknown".
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "unknown";
        }
        try {
            return mTm.getDeviceId();
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    /**
     * android id
     *
     * @return android id
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 判断是不是模拟器
     *
     * @return true-是模拟器  false-不是模拟器
     */
    private boolean isEmulator() {
        // A pure string heuristic on Build fields, with no runtime probing: any single match marks
        // an emulator. Matches are case-sensitive, and PRODUCT containing "sdk" is enough on its
        // own, so a product name such as "sdk_gphone64_x86_64" matches whatever the other fields
        // say.
        return (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("simulator")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("emulator")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度as px
     */
    private String getScreenWidth() {
        // getSize fills the point in pixels for the default display; with no WindowManager the
        // point stays at (0,0) and "0" is returned.
        final Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x + "";
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度 as px
     */
    private String getScreenHeight() {
        // Same display query as getScreenWidth but returns the y component; each call queries the
        // display separately.
        final Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y + "";
    }

    /**
     * 获取当前可用内存大小，单位Byte
     *
     * @return 当前可用内存 as Byte
     */
    private String getAvailableRAM() {
        // getMemoryInfo fills mInfo; without an ActivityManager its fields keep their default of
        // 0, giving "0".
        ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mInfo);
        }
        return mInfo.availMem + "";
    }

    /**
     * 获取系统总内存大小，单位Byte
     *
     * @return 系统总内存as Byte
     */
    private String getTotalRAM() {
        // Same MemoryInfo query as getAvailableRAM, returning totalMem in bytes as a decimal
        // string.
        ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mInfo);
        }
        return mInfo.totalMem + "";
    }

    /**
     * 获取系统剩余内存
     *
     * @return 系统剩余内存as Byte
     */
    private String getAvailableROM() {
        // StatFs on the data partition; free bytes are block size times the blocks available to
        // apps, e.g. 4096-byte blocks with 250000 available give "1024000000".
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockCount;
        long availableBlock;
        blockCount = statFs.getBlockCountLong();
        availableBlock = statFs.getAvailableBlocksLong();
        return statFs.getBlockSizeLong() * availableBlock + "";
    }

    /**
     * 获取系统总内存
     *
     * @return 系统总内存 as Byte
     */
    private String getTotalROM() {
        // Same data-partition StatFs; total bytes are blockCount times block size, e.g. 1000000
        // blocks of 4096 bytes give "4096000000".
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockCount;
        long availableBlock;
        blockCount = statFs.getBlockCountLong();
        availableBlock = statFs.getAvailableBlocksLong();
        return blockCount * statFs.getBlockSizeLong() + "";
    }

    /**
     * CPU个数<br/>
     * <p>
     * 说明:读取/sys/devices/system/cpu文件夹下面cpu\d+的文件数目
     * 例如:
     * /sys/devices/system/cpu/cpu0
     * /sys/devices/system/cpu/cpu1
     * /sys/devices/system/cpu/cpu2
     * /sys/devices/system/cpu/cpu3
     * 则返回4
     *
     * @return CPU个数
     */
    private String getNumberOfCPU() {
        try {
            /**
             * 系统CPU个数过滤器
             */
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a number
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // The count comes from sysfs entries, e.g. cpu0 through cpu7 gives "8"; if the
            // directory cannot be listed or anything else throws, the catch reports "1".
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            Log.d("TAG", "CPU Count: " + files.length);
            return files.length + "";
        } catch (Exception e) {
            Log.d("TAG", "CPU Count: Failed.");
            e.printStackTrace();
            return "1";
        }
    }

    /**
     * 网络是否已连接
     *
     * @return 网络是否已连接
     */
    private boolean isNetworkConnected() {
        // Connected only when an active network exists and reports both isConnected and state
        // CONNECTED; a missing ConnectivityManager counts as disconnected.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return null != networkInfo && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型,对应返回值为：wifi,2G,3G,4G,mobile,none
     */
    public String getNetworkType() {
        // Checks run in a fixed order: no ConnectivityManager or no available active network gives
        // "none", then a Wi-Fi network that is CONNECTED or CONNECTING gives "wifi" even if
        // cellular is also up, and only after that is the cellular radio type mapped.
        String netType = NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NETWORK_NONE;
        }
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiNetworkInfo) {
            NetworkInfo.State state = wifiNetworkInfo.getState();
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }

        // Without a TelephonyManager the result stays "none" even though an available non-Wi-Fi
        // network was found above.
        TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephony == null) {
            return netType;
        }
        // Maps the radio type to a generation; any type not listed, such as NETWORK_TYPE_UNKNOWN
        // or NETWORK_TYPE_NR, falls to the default "mobile".
        int networkType = mTelephony.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netType = NETWORK_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netType = NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = NETWORK_4G;
                break;
            default:
                netType = NETWORK_MOBILE;
                break;
        }

        return netType;
    }

    /**
     * 获取系统语言
     *
     * @return 系统语言 as zh
     */
    private String getCurrentSystemLanguage() {
        // Only the language code of the JVM default locale is returned, without the country part.
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * 获取电池容量
     * 对于电池容量，没有开放的API可以获取。所以估计的值是基于PowerProfile.java。
     * 这个文件描述了像CPU, GPS，无线电，扬声器电流的流量等信息。
     * 他的位置如下:
     * frameworks/base/core/res/res/xml/power_profile.xml
     * /device/xxxxx/power_profile.xml
     *
     * @return 电池容量 as mAh
     */
    @SuppressWarnings("unchecked")
    private String getBatteryCapacity() {
        // PowerProfile is an internal class, so it is built and queried by reflection; any failure
        // leaves batteryCapacity at 0 and the result reads "0.0 mAh".
        Object mPowerProfile;
        double batteryCapacity = 0;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(mContext);
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The double is concatenated directly, so a 3000 mAh profile yields "3000.0 mAh", with a
        // decimal part and the unit suffix.
        return String.valueOf(batteryCapacity + " mAh");
    }

    /**
     * 获取app的UUID
     *
     * @return app的UUID
     */
    private String getUUID() {
        // The fast path reads without locking; only when the stored value is empty after trimming
        // does it go through the synchronized generateUUID.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, android.content.Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString(SP_UUID_KEY, "").trim();
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateUUID();
        }
        return uuid;
    }

    /**
     * Synchronized on this instance and rereads the preference, so concurrent first callers get
     * one shared UUID instead of each writing its own. apply() updates the in-memory preferences
     * at once and writes to disk in the background, so the next read already sees the value.
     */
    private synchronized String generateUUID() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, android.content.Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString(SP_UUID_KEY, "").trim();
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        uuid = UUID.randomUUID().toString();
        editor.putString(SP_UUID_KEY, uuid);
        editor.apply();
        return uuid;
    }

    /**
     * 获取app的ip
     *
     * @return app的ip
     */
    private String getIp() {
        // Only active mobile or Wi-Fi connections produce an address; no connection, any other
        // network type or a lookup failure gives "".
        ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // For mobile data, the first non-loopback IPv4 address found on any interface
                    // is returned, in enumeration order, which need not be the cellular interface
                    // itself.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> ipEnum = intf.getInetAddresses(); ipEnum.hasMoreElements(); ) {
                            InetAddress inetAddress = ipEnum.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return "";
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo packs the IPv4 address into an int with the first octet in the lowest
                // byte; intIP2StringIP unpacks it.
                int ipAddress = wifiInfo.getIpAddress();

                return intIP2StringIP(ipAddress);
            }
        }
        return "";
    }

    private String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * 获取app的名称
     *
     * @return app的名称
     */
    private String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Resolves the display label of this app's own package through PackageManager.
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    private String getAppVersionCode() {
        try {
            // The manifest versionCode is returned as text; any failure gives "0".
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    private String getAppPackageName() {
        // The same package name that getAppName and getAppVersionCode use for their lookups.
        return mContext.getPackageName();
    }

}
