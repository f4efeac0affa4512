package com.prirevio.m_servicer.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Navigation to an address in a map app (AMap, Baidu Map) and copying the address.
 */
public class MapUtils {

    public static final String PKG_AMAP = "com.autonavi.minimap";
    public static final String PKG_BAIDU = "com.baidu.BaiduMap";

    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * AMap's route planning to the point (AMap's own coordinates), mode "walking", "riding",
     * "transit" or driving for anything else; src names the calling app.
     */
    public static void startAMapNavi(Context context, String lng, String lat, String coordType, String mode, String src) {
        String t = "walking".equals(mode) ? "2" : "transit".equals(mode) ? "1" : "riding".equals(mode) ? "3" : "0";
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(src)
                + "&dlat=" + lat + "&dlon=" + lng + "&dev=0&t=" + t);
        open(context, uri, PKG_AMAP);
    }

    /**
     * Baidu Map's directions to the point, in the given coordinate type (e.g. bd09ll) and mode
     * (walking, driving, transit, riding).
     */
    public static void startBaiduNavi(Context context, String lng, String lat, String coordType, String mode, String src) {
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "&coord_type=" + coordType + "&mode=" + mode + "&src=" + Uri.encode(src));
        open(context, uri, PKG_BAIDU);
    }

    private static void open(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyContentToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("address", content));
    }
}
