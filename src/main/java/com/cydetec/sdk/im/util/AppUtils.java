/*
 * Supplies the fixed SDK version string and builds a user agent from the app package, app version,
 * SDK version, Android release, brand and model.
 */
package com.cydetec.sdk.im.util;

import android.content.Context;
import android.os.Build;

import com.cydetec.common.utils.system.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils {

    public static String getIMSDKVersion() {
        return "4.2.1";
    }


    public static String getIMSDKUserAgent(Context context) {
        String ua;
        String brand = "";
        String model = "";
        try {
            // Brand and model are form-encoded, so a space becomes '+', e.g. "Pixel 7" becomes
            // "Pixel+7". If encoding throws, both stay empty.
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example result: "pkg/1.0/4.2.1 (Android 11;brand model)".
        ua = context.getPackageName() + "/" + AppUtil.getVersionName(context) + "/" + getIMSDKVersion()
                + " (Android " + Build.VERSION.RELEASE + ";" + brand + " " + model + ")";
        return ua;
    }

}
