/*
 * Builds a snapshot of app, device, product and optional user data, stamped with the time it was
 * built. newInstance reads stored IDs from the shared LJQCommonDataHelper singleton and version
 * and device strings from LJQSysUtil and LJQAppInfoManager. It reads SIM, location and user data
 * from collectors, then nests everything into the small holder classes below. Carriers, locations
 * and user stay null when their sources yield nothing, so consumers must allow for those fields
 * being absent.
 */
package com.ke.httpserver.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.collector.LJQSimInfoCollector;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;

import java.util.ArrayList;
import java.util.List;

public class LJQCommonDataBean {

    public LJQAppBean app;
    public LJQDeviceBean device;
    public LJQProductBean product;
    public long timestamp;
    public LJQUserBean user;

    /**
     * Each call creates fresh nested objects from the current values, so two calls can differ. The
     * timestamp is taken last, after all collection is done.
     */
    public static LJQCommonDataBean newInstance() {

        LJQCommonDataBean commonDataBean = new LJQCommonDataBean();

        //app
        LJQAppBean appBean = new LJQAppBean();
        LJQCommonDataHelper helper = LJQCommonDataHelper.getInstance();
        appBean.sid = helper.getSid();
        appBean.idfi = helper.getIdfi();
        appBean.ssid = helper.getSsid();
        appBean.channel = helper.getChannel();
        appBean.release_version = LJQSysUtil.getReleaseVersion();
        appBean.build_version = LJQSysUtil.getBuildVersion();

        commonDataBean.app = appBean;

        // The same context also supplies the market name, the SIM info and the package name used
        // below.
        Context context = LJQUploadUtils.getAppContext();
        LJQAppInfoManager instance = LJQAppInfoManager.getInstance(context);
        //identifier
        LJQIdentifierBean identifier = new LJQIdentifierBean();
        identifier.model = instance.getDeviceModel();
        identifier.brand = instance.getDeviceBrand();

        //system
        LJQSystemBean system = new LJQSystemBean();
        system.release_version = getOSVersion();
        system.rom_version = instance.getRomId();

        //device
        LJQDeviceBean device = new LJQDeviceBean();
        device.udid = helper.getUdid();
        device.name = LJQSysUtil.getMarketName(context);
        device.identifier = identifier;
        device.system = system;
        device.duid = LJQDigDependencyManager.getDuid();

        // A failure in SIM collection is caught and only printed, so the snapshot is still built.
        // A null or empty list leaves carriers null rather than an empty list.
        try {
            List<LJQCarrierBean> list = new LJQSimInfoCollector(context).collectSimInfo();
            if (list != null && list.size() > 0) {
                device.carriers = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //inflate location info
        inflateLocationInfo(device);

        // User data is attached to the top-level bean, not to the device.
        inflateUserInfoInfo(commonDataBean);

        commonDataBean.device = device;

        //product
        LJQProductBean product = new LJQProductBean();
        product.idfp = helper.getIdfp();
        product.identifier = context.getPackageName();
        commonDataBean.product = product;
        commonDataBean.timestamp = System.currentTimeMillis();
        return commonDataBean;
    }

    /**
     * A user is attached when at least one of username or phone is non-empty. For example, an
     * empty username with a non-empty phone still yields a user whose username is empty.
     */
    private static void inflateUserInfoInfo(LJQCommonDataBean commonDataBean) {
        String username = LJQUserInfoCollector.getUserName();
        String phone = LJQUserInfoCollector.getPhone();
        if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(phone)) {
            LJQUserBean user = new LJQUserBean();
            user.username = username;
            user.phone = phone;
            commonDataBean.user = user;
        }
    }

    /**
     * Wraps the single location in a one-element list. A null location leaves device.locations
     * null.
     */
    private static void inflateLocationInfo(LJQDeviceBean device) {
        LJQLocationBean locationBean = LJQDigDependencyManager.getLocationBean();
        if (null != locationBean) {
            List<LJQLocationBean> locations = new ArrayList<>();
            locations.add(locationBean);
            device.locations = locations;
        }
    }

    /**
     * Example: system version "10" with SDK 29 gives "10,29". An empty or null system version
     * gives just "29".
     */
    private static String getOSVersion() {
        String version = "";
        String sysVersion = LJQSysUtil.getSysVersion();
        int sdkInt = LJQSysUtil.getOSSDKInt();
        if (!TextUtils.isEmpty(sysVersion)) {
            version = sysVersion + ",";
        }
        return version + sdkInt;
    }


    static class LJQAppBean {
        /**
         * idfi
         */
        public String idfi;
        /**
         * POSEIDON框架生成的ID
         */
        public String sid;
        /**
         * 跨端用户信息
         */
        public String ssid;

        /**
         * 分发渠道号
         */
        public String channel;

        /**
         * APP标识的版本号（主版本.次版本.补丁版本）
         */
        public String release_version;

        /**
         * APP构建版本号
         */
        public String build_version;

    }


    /**
     * newInstance fills udid, name, duid, identifier and system, and conditionally carriers and
     * locations; it leaves idfa unset.
     */
    static class LJQDeviceBean {
        public String udid;//设备Android ID
        public String idfa;//AAID，广告ID
        public String name;//设备Market Name ex.LG VX8800
        public String duid;//设备指纹唯一标识
        public LJQIdentifierBean identifier;//设备描述信息
        public LJQSystemBean system;//设备系统类型及版本
        public List<LJQCarrierBean> carriers;//设备上安装 SIM 卡的相关信息
        public List<LJQLocationBean> locations;
    }

    /**
     * These fields have no access modifier, so only code in this package can set them. newInstance
     * fills model and brand only.
     */
    static class LJQIdentifierBean {
        String model;
        String brand;
        String internal;
        String label;
    }


    /**
     * Public because LJQSimInfoCollector in another package returns lists of this type.
     */
    public static class LJQCarrierBean {
        public String name;
        public String code;
    }

    static class LJQSystemBean {
        /**
         * 设备系统版本
         */
        public String release_version;
        /**
         * 设备 ROM 版本
         */
        public String rom_version;

        /**
         * newInstance sets only release_version and rom_version on this holder.
         */
        public String build_version;

    }

    /**
     * newInstance sets idfp and uses the app's package name as identifier; idfv is left unset.
     */
    static class LJQProductBean {
        public String idfv;
        public String idfp;
        public String identifier;

    }

    static class LJQUserBean {
        public String username;
        public String phone;
    }

}
