/*
 * Holds the device and app identity values that go with uploaded events: private request fields
 * (channel, ids, token, package, user agent) set through accessors, and public device fields
 * filled either by initDeviceInfo from the system or by setDeviceInfo from a caller's map. A
 * typical order is initDeviceInfo first, then setDeviceInfo to override selected keys, since the
 * map only replaces what it names. DigParamsCache copies these values for storage, and DigUpload
 * hands an instance to its header interceptor and data factory when posting.
 */
package com.cydetec.common.dig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cydetec.common.utils.device.DeviceUtil;

import java.util.Map;

public class DigParams {

    // 渠道
    private String mChannel;
    // 设备号
    private String mUdid;
    private String mUuid;
    private String mSsid;
    // 标志符
    private String mToken;
    // uid
    public String device_uid;
    // imei
    public String lj_imei;
    // android_id
    public String lj_android_id;
    // device_id
    public String lj_device_id_android;
    // mac地址
    public String mac_id;
    /**
     * Filled from DigUtils.getDuId() in initDeviceInfo with no fallback applied, so it may stay
     * null or empty.
     */
    public String duid;
    /**
     * Set to the literal "Android" by initDeviceInfo, the same value given to os.
     */
    public String lib;
    // 手机制造商
    public String manufacturer;
    // 手机型号
    public String model;
    // 系统名称
    public String os;
    // 系统版本号
    public String os_version;
    // 屏幕高度
    public String screen_height;
    // 屏幕宽度
    public String screen_width;
    // 包名
    private String mPkgName;
    // UA
    private String mUserAgent;
    // 匿名设备标识
    public String oaid;
    // 设备keToken
    public String ketoken;
    /**
     * Only written and read through setSwitch and getSwitch; toString leaves it out, as it does
     * duid and ketoken.
     */
    private String mSwitch;

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "DigParams{" +
                "mChannel='" + mChannel + '\'' +
                ", mUdid='" + mUdid + '\'' +
                ", mUuid='" + mUuid + '\'' +
                ", mSsid='" + mSsid + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mPkgName='" + mPkgName + '\'' +
                ", mUserAgent='" + mUserAgent + '\'' +
                ", device_uid='" + device_uid + '\'' +
                ", lj_imei='" + lj_imei + '\'' +
                ", lj_android_id='" + lj_android_id + '\'' +
                ", lj_device_id_android='" + lj_device_id_android + '\'' +
                ", mac_id='" + mac_id + '\'' +
                ", oaid='" + oaid + '\'' +
                ", lib='" + lib + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", screen_height='" + screen_height + '\'' +
                ", screen_width='" + screen_width + '\'' +
                '}';
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getUdid() {
        return mUdid;
    }

    public void setUdid(String udid) {
        this.mUdid = udid;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setSwitch(String value) {
        mSwitch = value;
    }

    public String getSwitch() {
        return mSwitch;
    }

    /**
     * Reads every device field from the system in one pass; each call overwrites earlier values
     * except device_uid, which keeps its old value when no identifier is found.
     */
    public void initDeviceInfo(Context context) {
        lj_device_id_android = DeviceUtil.getDeviceID(context);
        lj_imei = DigUtils.getIMEI(context);
        duid = DigUtils.getDuId();
        ketoken = DigUtils.getKeToken();
        oaid = DigUtils.getOaId();
        // device_uid prefers the IMEI, then the device id: an empty IMEI and device id "abc" give
        // "abc", and two empty values leave device_uid as it was, null on a fresh instance.
        if (!TextUtils.isEmpty(lj_imei)) {
            device_uid = lj_imei;
        } else if (!TextUtils.isEmpty(lj_device_id_android)) {
            device_uid = lj_device_id_android;
        }
        lj_android_id = DigUtils.getAndroidID(context);
        mac_id = DigUtils.getMacAddress(context);
        lib = "Android";
        // Build values can be null, so "UNKNOWN" stands in; model also counts an empty string as
        // missing and drops surrounding whitespace.
        manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER;
        model = TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim();
        os = "Android";
        os_version = Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE;
        // Dimensions come from the context's current display metrics and are stored as decimal
        // text, so 1080 pixels wide gives "1080".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screen_height = "" + dm.heightPixels;
        screen_width = "" + dm.widthPixels;
    }

    /**
     * Applies caller-supplied overrides; a null or empty map changes nothing, and channel, token
     * and the other private fields are never touched here.
     */
    public void setDeviceInfo(Map<String, String> deviceInfo) {
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            // Each lookup passes the field's current value as the third argument; device_uid is
            // read from its own key and is not re-derived from lj_imei or lj_device_id_android.
            device_uid = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "device_uid", device_uid);
            lj_imei = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "lj_imei", lj_imei);
            lj_android_id = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "lj_android_id", lj_android_id);
            lj_device_id_android = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "lj_device_id_android", lj_device_id_android);
            mac_id = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "mac_id", mac_id);
            duid = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "duid", duid);
            ketoken = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "ketoken", ketoken);
            oaid = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "oaid", oaid);
            lib = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "lib", lib);
            manufacturer = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "manufacturer", manufacturer);
            model = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "model", model);
            os = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "os", os);
            os_version = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "os_version", os_version);
            screen_height = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "screen_height", screen_height);
            screen_width = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "screen_width", screen_width);
        }
    }


}
