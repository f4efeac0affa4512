/*
 * Builds semicolon-joined descriptions of the app, device and OS, and a hex MD5 of the app's first
 * signing certificate. Each of the three info getters caches its string in a volatile static field
 * and recomputes only while that field is empty. The digest is recomputed on every call.
 */
package com.ke.infrastructure.app.signature.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;

public final class AppUtils {

    private AppUtils() {

    }

    /**
     * Public and mutable, so any caller can reset it to "" to force a rebuild.
     */
    public volatile static String mAppInfo = "";

    public static String getAppInfo(Context context, String client) {
        // Once filled, the cached value is returned whatever client argument later calls pass.
        if (TextUtils.isEmpty(mAppInfo)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // For example, client "app", versionName "1.2.0" and versionCode 120 give
                // "app;1.2.0;120". If the package lookup fails, the field stays empty and the next
                // call retries.
                mAppInfo = String.format("%1$s;%2$s;%3$s", client, packageInfo.versionName, packageInfo.versionCode);
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }
        return mAppInfo;
    }

    public volatile static String mHardwareInfo = "";

    public static String getHardwareInfo() {
        if (TextUtils.isEmpty(mHardwareInfo)) {
            mHardwareInfo = Build.BRAND + ";" + Build.MODEL;
        }
        return mHardwareInfo;
    }

    public volatile static String mSystemInfo = "";

    public static String getSystemInfo() {
        if (TextUtils.isEmpty(mSystemInfo)) {
            mSystemInfo = "android" + ";" + Build.VERSION.RELEASE;
        }
        return mSystemInfo;
    }

    public static String getCertificateMD5Digest(Context context) {

        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signs[] = mPackageInfo.signatures;
            // Only the first signature is hashed. An empty array, or any thrown error, ends in "".
            if (signs.length > 0) {
                Signature sign = signs[0];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(sign.toByteArray());
                byte[] sha = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < sha.length; i++) {
                    String h = Integer.toHexString(sha[i] & 0xFF);
                    // Pads single-digit bytes so the result is always 32 lowercase hex characters;
                    // for example, 0x0a becomes "0a".
                    if (h.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(h);
                }

                //cert MD5:
                String certMD5 = sb.toString();
                return certMD5;
            }
        }
        catch (Throwable e) {
            //ignore.
        }
        return "";
    }
}
