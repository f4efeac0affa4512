/*
 * Caches app and device facts behind one lazily created singleton that shares a single application
 * context with every getter. Each getter follows the same lazy pattern: if its field is unset, it
 * calls LJQSysUtil or LJQAppInfoUtils, stores the result and returns it. Fields tested with
 * TextUtils.isEmpty are fetched again for as long as the source returns empty. Fields tested only
 * against null keep an empty-string result for good, and the two size fields are fetched again
 * while they are zero or negative. Version name and code are filled together from one PackageInfo,
 * and launchTime is fixed when the singleton is built.
 */
package com.ke.httpserver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;

/**
 * 该工具类存放已缓存的与App自身相关的信息<br/>
 *
 */
public class LJQAppInfoManager {
    /**
     * 该实例创建时的系统时间，作为应用启动时间
     */
    public final long launchTime = System.currentTimeMillis();
    private String mPackageName;
    private String mProcessName;
    private String uId;
    private String mIMEI;
    private String mAndroidId;
    /**
     * -1 marks the value as unread. getTotalROM and getTotalRAM fetch again while the value is <=
     * 0, so a -1 failure from LJQAppInfoUtils is retried on the next call.
     */
    private long mTotalROM = -1;
    private long mTotalRAM = -1;
    private String mPkgVerName;
    private String mPkgVerCode;
    private String mAppName;
    /**
     * Always holds the result of getApplicationContext, never the caller's Activity itself. It
     * stays null until some call supplies a non-null context.
     */
    private Context mContext;
    private String mDeviceBrand;
    private String mDeviceModel;
    private String mSysCountry;
    private String mOsVersion;
    private String mRomId;
    private String mCpuABI;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LJQAppInfoManager mSelf = null;

    private LJQAppInfoManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * 获取该工具类实例
     *
     * @param context 上下文，可传入applicationContext，也可以传入当前Activity context
     * @return LJQAppInfoManager
     */
    public static LJQAppInfoManager getInstance(Context context) {
        if (mSelf == null) {
            synchronized (LJQAppInfoManager.class) {
                if (mSelf == null) {
                    mSelf = new LJQAppInfoManager(context);
                }
            }
        }
        // If the singleton was first built with a null context, a later call with a real context
        // fills mContext in. Once set, it is never replaced.
        if (mSelf.mContext == null && context != null) {
            mSelf.mContext = context.getApplicationContext();
        }
        return mSelf;
    }


    /**
     * 获取手机的ROM构建id信息
     *
     * @return ROM构建id
     */
    public String getRomId() {
        if (mRomId == null) {
            mRomId = LJQSysUtil.getRomID(mContext);
        }
        return mRomId;
    }

    /**
     * 获取手机的国家信息
     *
     * @return 手机的国家信息
     */
    public String getSysCountry() {
        if (mSysCountry == null) {
            mSysCountry = LJQSysUtil.getSysCountry();
        }
        return mSysCountry;
    }


    /**
     * 获取当前应用的包名，如果缓存的包名为空，则重新获取
     *
     * @return 应用包名
     */
    public String getPackageName() {
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = LJQSysUtil.getPackageName(mContext);
        }
        return mPackageName;
    }

    /**
     * 获取当前应用的进程名
     *
     * @return 应用进程名
     */
    public String getProcessName() {
        // Looks up the current process by its pid. A null or empty result is retried on the next
        // call.
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = LJQAppInfoUtils.getProcessName(android.os.Process.myPid());
        }
        return mProcessName;
    }

    /**
     * 获取当前应用的version name，包含判空校验，如果version name为空，则会从PMS重新获取
     *
     * @return 应用version name
     */
    public String getPkgVerName() {
        // If versionName stays null or empty, every call repeats the PackageInfo lookup.
        if (TextUtils.isEmpty(mPkgVerName)) {
            PackageInfo pkgInfo = LJQAppInfoUtils.getPackageInfo(mContext);
            if (pkgInfo != null) {
                try {
                    mPkgVerName = pkgInfo.versionName;
                    // Also fills the version code. The int is converted to a decimal string, for
                    // example 42 becomes "42".
                    mPkgVerCode = Integer.toString(pkgInfo.versionCode);
                } catch (Throwable e) {
                    LJQTools.w("init packageInfo exception %s", e.toString());
                }
            }
        }
        return mPkgVerName;
    }

    /**
     * 获取当前应用的version code，包含判空校验，如果version code为空，则会从PMS重新获取
     *
     * @return 应用version code
     */
    public String getPkgVerCode() {
        // Once getPkgVerName has succeeded, this returns the code it stored without another
        // lookup.
        if (TextUtils.isEmpty(mPkgVerCode)) {
            PackageInfo pkgInfo = LJQAppInfoUtils.getPackageInfo(mContext);
            if (pkgInfo != null) {
                try {
                    mPkgVerName = pkgInfo.versionName;
                    mPkgVerCode = Integer.toString(pkgInfo.versionCode);
                } catch (Throwable e) {
                    LJQTools.w("init packageInfo exception %s", e.toString());
                }
            }
        }
        return mPkgVerCode;
    }

    /**
     * 获取当前设备的CPU架构
     *
     * @return CPU架构
     */
    public String getCpuABI() {
        if (mCpuABI == null) {
            mCpuABI = LJQSysUtil.getCpuArchitecture();
        }
        return mCpuABI;
    }

    /**
     * 获取IMEI
     *
     * @return IMEI
     */
    public String getIMEI() {
        if (mIMEI == null) {
            mIMEI = LJQAppInfoUtils.getIMEI(mContext);
        }
        return mIMEI;
    }

    /**
     * 获取AndroidId
     *
     * @return AndroidId
     */
    public String getAndroidId() {
        if (mAndroidId == null) {
            mAndroidId = LJQSysUtil.getAndroidId(mContext);
        }
        return mAndroidId;
    }

    /**
     * 获取当前设备总ROM大小（Byte）
     *
     * @return ROM大小
     */
    public long getTotalROM() {
        // <= 0 rather than < 0, so a size of 0 is treated as unread too.
        if (mTotalROM <= 0) {
            mTotalROM = LJQAppInfoUtils.getTotalROM();
        }
        return mTotalROM;
    }

    /**
     * 获取当前设备总RAM大小（Byte）
     *
     * @return RAM大小
     */
    public final long getTotalRAM() {
        if (mTotalRAM <= 0) {
            mTotalRAM = LJQAppInfoUtils.getTotalRAM();
        }
        return mTotalRAM;
    }

    /**
     * 获取当前应用的AppName
     *
     * @return AppName
     */
    public String getAppName() {
        // Returns the cached name when it is non-empty; otherwise it fetches again, the same as
        // the other isEmpty checks.
        if (!TextUtils.isEmpty(mAppName)) {
            return mAppName;
        }
        mAppName = LJQSysUtil.getAppName(mContext);
        return mAppName;
    }

    /**
     * 获取当前设备model
     *
     * @return Model
     */
    public String getDeviceModel() {
        if (TextUtils.isEmpty(mDeviceModel)) {
            mDeviceModel = LJQSysUtil.getModel();
        }
        return mDeviceModel;
    }

    /**
     * 获取当前设备Brand
     *
     * @return Brand
     */
    public String getDeviceBrand() {
        if (TextUtils.isEmpty(mDeviceBrand)) {
            mDeviceBrand = LJQSysUtil.getBrand();
        }
        return mDeviceBrand;
    }

    /**
     * 获取当前Os Version
     *
     * @return Os version
     */
    public String getOsVersion() {
        if (TextUtils.isEmpty(mOsVersion)) {
            mOsVersion = LJQSysUtil.getOSVersion();
        }
        return mOsVersion;
    }
}
