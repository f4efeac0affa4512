/*
 * Starts turn-by-turn navigation in an installed map app or a web page, and checks that device
 * location is switched on. goToNavigation picks the target: it asks isAvilible whether
 * com.autonavi.minimap, then com.baidu.BaiduMap, is installed, and hands the route to openGDMap,
 * openBaiduMap or openGDWebMap. Each app path builds its URI with a get...Uri helper and launches
 * it as an Intent. map_bd2hx and map_hx2bd are a pair of coordinate transforms: the
 * com.autonavi.minimap and Google paths run both endpoints through map_bd2hx first, while the
 * Baidu and web paths pass coordinates unchanged. checkAndOpenLocation uses isLocationOPen and
 * prompts the user to open the location settings only when both providers are off.
 */
package com.cydetec.sdk.chatui.component.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    private static String TAG = MapUtils.class.getSimpleName();

    /**
     * 跳转导航
     *
     * @param context
     * @param startLat
     * @param startLng
     * @param startname
     * @param endLat
     * @param endLng
     * @param endName
     */
    public static void goToNavigation(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName) {
        // The app's own name is sent as the source or src field of whichever app URI is built; the
        // web fallback does not use it.
        String sourceApplication = context.getString(R.string.app_name);// app名字
        // The preference order is fixed: com.autonavi.minimap wins when both apps are installed,
        // and the web page is used only when neither is found. Only that last path lets a launch
        // failure reach the caller; the two app paths catch and log it.
        if (isAvilible(context, "com.autonavi.minimap")) {
            openGDMap(context, startLat, startLng, startname, endLat, endLng, endName, sourceApplication);
        } else if (isAvilible(context, "com.baidu.BaiduMap")) {
            openBaiduMap(context, startLat, startLng, startname, endLat, endLng, endName, sourceApplication);
        } else {
            openGDWebMap(context, startLat, startLng, startname, endLat, endLng, endName);
        }
    }

    /**
     * Builds the route URI for the com.autonavi.minimap app from coordinate strings that are
     * inserted unencoded, so slat "39.9" and slon "116.4" become "&slat=39.9&slon=116.4".
     */
    public static String getGdMapUri(String sourceApplication, String slat, String slon, String sname, String dlat, String dlon, String dname) {
        // Text fields are URL encoded so that a name containing '&', '=', '#' or spaces does not
        // change how the query string is read.
        String sb = "androidamap://route?" +
                "sourceApplication=" + Uri.encode(sourceApplication) +
                "&slat=" + slat +
                "&slon=" + slon +
                "&sname=" + Uri.encode(sname) +
                "&dlat=" + dlat +
                "&dlon=" + dlon +
                "&dname=" + Uri.encode(dname) +
                "&dev=0" +
                "&m=0" +
                "&t=2";
        return sb;
    }

    /**
     * 打开高德地图
     */
    public static void openGDMap(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName, String sourceApplication) {
        // Both endpoints go through map_bd2hx before use, and each result array is read as [0] for
        // latitude and [1] for longitude, matching the order it returns.
        double[] start = map_bd2hx(startLat, startLng);
        double[] end = map_bd2hx(endLat, endLng);
        try {
            String uri = getGdMapUri(sourceApplication, String.valueOf(start[0]), String.valueOf(start[1]), startname, String.valueOf(end[0]), String.valueOf(end[1]), endName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage limits resolution to that one app, so if the app is absent startActivity
            // throws and the catch below only logs it; goToNavigation calls this only after
            // isAvilible has found the package.
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "openGDMap error", e);
        }
    }


    /**
     * 打开高德权网页
     */
    public static void openGDWebMap(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName) {
        // Unlike the app URI, the web page takes each point as longitude, latitude and name in one
        // comma-separated value, e.g. from=116.4,39.9,Home. Coordinates are used unconverted, and
        // there is no try/catch, so a failure to find a handler reaches the caller.
        Uri uri = Uri.parse("http://uri.amap.com/navigation?from=" + startLng + "," + startLat + "," + Uri.encode(startname) + "&to=" + endLng + "," + endLat + "," + Uri.encode(endName) + "&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static String getBaiduMapUri(String originLat, String originLng, String originName, String destLat, String destLng, String destName, String region, String src) {
        // Intent.parseUri in openBaiduMap reads the "#Intent;...;end" suffix for the scheme and
        // the target package. Names and src are encoded; region is inserted as given, and
        // openBaiduMap passes an empty string for it.
        String sb = "intent://map/direction?origin=latlng:" +
                originLat +
                "," +
                originLng +
                "|name:" +
                Uri.encode(originName) +
                "&destination=latlng:" +
                destLat +
                "," +
                destLng +
                "|name:" +
                Uri.encode(destName) +
                "&mode=driving" +
                "&region=" +
                region +
                "&src=" +
                Uri.encode(src) +
                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        return sb;
    }

    /**
     * 打开百度地图
     */
    public static void openBaiduMap(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName, String src) {
        try {
            String uri = getBaiduMapUri(String.valueOf(startLat), String.valueOf(startLng), startname, String.valueOf(endLat), String.valueOf(endLng), endName, "", src);
            // Any exception from parsing or launching is logged and swallowed, so the caller gets
            // no signal that navigation did not start.
            context.startActivity(Intent.parseUri(uri, 0));
        } catch (Exception e) {
            Logg.e(TAG, "openBaiduMap error", e);
        }
    }

    /**
     * Builds the web-page variant of the Baidu route; every argument, names included, is
     * concatenated without Uri.encode.
     */
    public static String getWebBaiduMapUri(String originLat, String originLng, String originName, String destLat, String destLng, String destName, String region, String src) {
        String sb =
                "http://api.map.baidu.com/direction?"
                        + "origin=latlng:" + originLat + "," + originLng + "|name:" + originName
                        + "&destination=latlng:" + destLat + "," + destLng + "|name:" + destName
                        + "&mode=driving"
                        + "&region=" + region
                        + "&output=html" + "&src=" + src;
        return sb;
    }

    /**
     * 打开百度网页地图
     */
    public static void openBaiduWebMap(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName, String region, String src) {
        // Coordinates are passed unconverted, and there is no try/catch, so a launch failure
        // reaches the caller.
        Uri uri = Uri.parse(getWebBaiduMapUri(String.valueOf(startLat), String.valueOf(startLng), startname, String.valueOf(endLat), String.valueOf(endLng), endName, region, src));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 打开Google地图
     */
    public static void openGoogleMap(Context context, double startLat, double startLng, String startname, double endLat, double endLng, String endName) {
        double[] start = map_bd2hx(startLat, startLng);
        double[] end = map_bd2hx(endLat, endLng);
        try {
            // Both endpoints, already run through map_bd2hx, are sent as saddr and daddr in
            // latitude,longitude order.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://maps.google.com/maps?"
                    + "saddr=" + start[0] + "," + start[1] + "&daddr=" + end[0] + "," + end[1]));
            // When the Google Maps package is installed, the Intent is made explicit to its
            // MapsActivity; otherwise the same http URI goes to whatever handles it, such as a
            // browser. Both launches are inside the try, so a failure is only logged.
            if (isAvilible(context, "com.google.android.apps.maps")) {
                intent.addFlags(0);
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logg.e(TAG, "openGoogleMap error", e);
        }
    }

    /**
     * 判断地图应用是否存在
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Every call lists all installed packages and copies their names, so each check costs
            // a full package query over the packages the platform lets this app see. A null list
            // leaves packageNames empty, and the result is false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
    ///////////////////////上面是跳转地图//////////////////////


    public static double[] map_hx2bd(double startLat, double startLng) {
        // Runs map_bd2hx's steps in reverse. It treats (lng, lat) as x and y, adds small sine and
        // cosine corrections to the polar radius and angle, converts back to x and y, and adds the
        // fixed offsets. The result is {lat, lng}.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(startLng * startLng + startLat * startLat) + 0.00002 * Math.sin(startLat * x_pi);
        double theta = Math.atan2(startLat, startLng) + 0.000003 * Math.cos(startLng * x_pi);
        double endLng = z * Math.cos(theta) + 0.0065;
        double endLat = z * Math.sin(theta) + 0.006;
        return new double[]{endLat, endLng};
    }

    /**
     * Removes the fixed offsets from (lng, lat), converts to polar form, subtracts small sine and
     * cosine corrections from the radius and angle, and converts back. It returns {lat, lng}, the
     * order that openGDMap and openGoogleMap read with [0] and [1].
     */
    public static double[] map_bd2hx(double startLat, double startLng) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = startLng - 0.0065;
        double y = startLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double endLng = z * Math.cos(theta);
        double endLat = z * Math.sin(theta);
        return new double[]{endLat, endLng};
    }

    private static void showToast(Context context) {
        ToastUtil.toast(context, context.getString(R.string.chatui_has_no_map));
    }


    /**
     * 检查定位是否打开
     */
    public static boolean isLocationOPen(Context context) {
        // Location counts as on when either the GPS or the network provider is enabled; the only
        // false case is both being off.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsProvider || isNetWorkProvider;
    }


    public static void checkAndOpenLocation(final Activity context) {
        // No dialog is built when either provider is already on.
        if (isLocationOPen(context)) {
            return;
        }
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setSubTitle(R.string.chatui_open_location_title);
        dialog.setMessage(R.string.chatui_open_location_content);
        dialog.setPositiveButton(R.string.chatui_open_location_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the analytics bridge returns 1, this handler ends here without opening
                // settings or dismissing.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 887 is the request code the Activity receives back in onActivityResult when the
                // settings screen returns.
                context.startActivityForResult(intent, 887); //此为设置完成后返回到获取界面
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.chatui_open_location_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
