/*
 * Builds fresh report beans describing the system, app, device, runtime, tracking and user state,
 * one new bean per call. The values are copied out of the cached LJQAppInfoManager singleton,
 * LJQCommonDataHelper, LJQRuntimeInfoCollector, LJQDigQueryParams, LJQDigDependencyManager and
 * LJQUserInfoCollector. The class is a lazily created singleton that holds no state of its own, so
 * its getters can be called in any order. The getters that read LJQAppInfoManager pass their
 * Context to its getInstance, which keeps the application context of the first non-null context it
 * receives.
 */
package com.ke.httpserver.utils;

import android.content.Context;

import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.bean.LJQAPPInfoBean;
import com.ke.httpserver.bean.LJQDeviceInfoBean;
import com.ke.httpserver.bean.LJQDigQueryParams;
import com.ke.httpserver.bean.LJQFriendshipBean;
import com.ke.httpserver.bean.LJQMemoryInfoBean;
import com.ke.httpserver.bean.LJQPoseidonBean;
import com.ke.httpserver.bean.LJQRuntimeInfo;
import com.ke.httpserver.bean.LJQRuntimeInfoBean;
import com.ke.httpserver.bean.LJQSystemInfoBean;
import com.ke.httpserver.bean.LJQUserInfo;
import com.ke.httpserver.collector.LJQRuntimeInfoCollector;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;

public class DataCommonHelper {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DataCommonHelper sInstance;

    private DataCommonHelper() {
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static DataCommonHelper getInstance() {
        if (sInstance == null) {
            synchronized (DataCommonHelper.class) {
                if (sInstance == null) {
                    sInstance = new DataCommonHelper();
                }
            }
        }
        return sInstance;
    }

    public LJQSystemInfoBean getSystemInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        LJQSystemInfoBean systemInfoBean = new LJQSystemInfoBean();
        // Both values are cached inside the manager, so repeated calls return what was read first
        // rather than re-querying the system.
        systemInfoBean.release_version = ljqAppInfoManager.getOsVersion();
        systemInfoBean.rom_version = ljqAppInfoManager.getRomId();
        return systemInfoBean;
    }

    public LJQPoseidonBean getPoseidonInfo(Context context) {
        LJQPoseidonBean poseidonBean = new LJQPoseidonBean();
        // The udid and sid are read from LJQCommonDataHelper on every call. The context argument
        // is not used.
        poseidonBean.udid = LJQCommonDataHelper.getInstance().getUdid();
        poseidonBean.sid = LJQCommonDataHelper.getInstance().getSid();
        return poseidonBean;
    }

    public LJQAPPInfoBean getAppInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        LJQAPPInfoBean appInfoBean = new LJQAPPInfoBean();
        // Version name and version code come from one PackageInfo lookup in the manager, so
        // whichever of the two getters runs first fills both.
        appInfoBean.identifier = ljqAppInfoManager.getPackageName();
        appInfoBean.release_version = ljqAppInfoManager.getPkgVerName();
        appInfoBean.build_version = ljqAppInfoManager.getPkgVerCode();
        return appInfoBean;
    }

    public LJQDeviceInfoBean getDeviceInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        LJQCommonDataHelper commonDataHelper = LJQCommonDataHelper.getInstance();
        LJQDeviceInfoBean deviceInfoBean = new LJQDeviceInfoBean();
        // The udid here comes from LJQCommonDataHelper. getFriendshipInfo instead takes unique_id
        // from LJQDigDependencyManager, a separate source.
        deviceInfoBean.udid = commonDataHelper.getUdid();
        deviceInfoBean.brand = ljqAppInfoManager.getDeviceBrand();
        deviceInfoBean.model = ljqAppInfoManager.getDeviceModel();
        return deviceInfoBean;
    }

    public LJQRuntimeInfoBean getRuntimeInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        LJQRuntimeInfoBean runtimeInfoBean = new LJQRuntimeInfoBean();
        // This is the manager's launchTime, meaning the moment that singleton was first created,
        // not when the process started.
        runtimeInfoBean.app_start_time = ljqAppInfoManager.launchTime;
        runtimeInfoBean.cpu_arch = ljqAppInfoManager.getCpuABI();
        // Fixed to false; nothing in this method detects it.
        runtimeInfoBean.jailbroken = false;
        // Memory and storage come from a fresh collector snapshot on each call, not from the
        // manager's cached totals. memory.size is total RAM, memory.free is available RAM, and
        // storage is total ROM.
        LJQRuntimeInfo runtimeInfo = LJQRuntimeInfoCollector.getRuntimeInfo(context);
        LJQMemoryInfoBean memory = new LJQMemoryInfoBean();
        memory.size = runtimeInfo.totalRAM;
        memory.free = runtimeInfo.availableRAM;
        runtimeInfoBean.memory = memory;
        runtimeInfoBean.storage = runtimeInfo.totalROM;
        return runtimeInfoBean;
    }

    public LJQFriendshipBean getFriendshipInfo(Context context) {
        LJQFriendshipBean friendshipBean = new LJQFriendshipBean();
        friendshipBean.tracking_data_ids = LJQDigQueryParams.newInstance(context);
        friendshipBean.unique_id = LJQDigDependencyManager.getUdid();
        return friendshipBean;
    }

    /**
     * Takes no Context. Name, phone and user id are read from LJQUserInfoCollector at each call.
     */
    public LJQUserInfo getUserInfo() {
        LJQUserInfo ljqUserInfo = new LJQUserInfo();
        ljqUserInfo.name = LJQUserInfoCollector.getUserName();
        ljqUserInfo.phone = LJQUserInfoCollector.getPhone();
        ljqUserInfo.userid = LJQUserInfoCollector.getUserId();
        return ljqUserInfo;
    }


}
