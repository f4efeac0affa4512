/*
 * Answers whether a package is installed, and reads WeChat's version name, by scanning the whole
 * installed-package list from PackageManager. Package names are compared case-insensitively, and
 * any exception is swallowed, giving false or an empty string.
 */
package com.cydetec.alliance.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * ShareUtil
 */
public class ShareUtil {

    private static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * 判断app是否安装
     *
     * @param context     context
     * @param packageName 包名
     * @return true or false
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // On newer Android versions, package visibility rules can leave the target out of this
            // list, and the method then returns false.
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (null != packageInfoList) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    if (packageInfoList.get(i).packageName.equalsIgnoreCase(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * 获取微信版本
     */
    public static String getWeiXinVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (null != packageInfoList) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    if (packageInfoList.get(i).packageName.equalsIgnoreCase(WEIXIN_PACKAGE_NAME)) {
                        // The concatenation turns a null versionName into the string "null" rather
                        // than returning null.
                        return "" + packageInfoList.get(i).versionName;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return "";
    }


    /**
     * 判断QQ是否安装
     */
    public static boolean isQQInstalled(Context context) {
        // Delegates to the general check with the QQ package name, so the same visibility and
        // exception handling apply.
        return isAppInstalled(context, QQ_PACKAGE_NAME);
    }
}
