/*
 * Collects identity values from the app info manager, the common data helper, the dig dependency
 * manager and system utilities into App, Device, SystemInfo, User and FriendShip beans.
 * generateUploadInfo then wraps one Infos holding all five in a DigNetBean with the protocol tag,
 * platform and current time. Each generate method builds a fresh bean on every call and shares no
 * state with the others.
 */
package com.ke.crashly.globalinfo;

import android.content.Context;

import com.ke.crashly.globalinfo.bean.App;
import com.ke.crashly.globalinfo.bean.Device;
import com.ke.crashly.globalinfo.bean.DigNetBean;
import com.ke.crashly.globalinfo.bean.FriendShip;
import com.ke.crashly.globalinfo.bean.Infos;
import com.ke.crashly.globalinfo.bean.SystemInfo;
import com.ke.crashly.globalinfo.bean.User;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.cydetec.common.dig.DigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHelper {
    public App generateAppInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        LJQCommonDataHelper ljqCommonDataHelper = LJQCommonDataHelper.init(context);
        App app = new App();
        app.setIdentifier(ljqAppInfoManager.getPackageName());
        app.setRelease_version(ljqAppInfoManager.getPkgVerName());
        app.setBuild_version(ljqAppInfoManager.getPkgVerCode());
        app.setChannel(ljqCommonDataHelper.getChannel());
        app.setIdfi(LJQDigDependencyManager.getIdfi());
        app.setIdfp(ljqCommonDataHelper.getIdfp());
        // sid is read from the LJQCommonDataHelper singleton rather than from the instance that
        // init returned above.
        app.setSid(LJQCommonDataHelper.getInstance().getSid());
        return app;
    }

    public Device generateDeviceInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        // The returned helper is not used here; only the init call itself runs.
        LJQCommonDataHelper.init(context);
        Device device = new Device();
        device.setUdid(LJQDigDependencyManager.getUdid());
        device.setModel(ljqAppInfoManager.getDeviceModel());
        device.setName(LJQSysUtil.getMarketName(context));
        device.setBrand(ljqAppInfoManager.getDeviceBrand());
        device.setImei(ljqAppInfoManager.getIMEI());
        device.setMac_id(DigUtils.getMacAddress(context));
        device.setAndroid_id(ljqAppInfoManager.getAndroidId());
        // oaid is not looked up; it is set to an empty string.
        device.setOaid("");
        return device;
    }

    public SystemInfo generateSystemInfo(Context context) {
        LJQAppInfoManager ljqAppInfoManager = LJQAppInfoManager.getInstance(context);
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.setRelease_version(ljqAppInfoManager.getOsVersion());
        systemInfo.setRom_version(ljqAppInfoManager.getRomId());
        return systemInfo;
    }

    /**
     * Argument order is phone, userId, userName, employId, which differs from generateUploadInfo,
     * so that method reorders its own arguments when calling here.
     */
    public User generateUserInfo(String phone, String userId, String userName, String employId) {
        User user = new User();
        user.setPhone(phone);
        user.setUser_id(userId);
        user.setUser_name(userName);
        user.setEmployee_id(employId);
        return user;
    }

    /**
     * The same udid fills business_unique_id and the tracking map entry under cydetec_device_id.
     */
    public FriendShip generateFriendShip(Context context) {
        LJQCommonDataHelper ljqCommonDataHelper = LJQCommonDataHelper.init(context);
        FriendShip friendShip = new FriendShip();
        friendShip.setBusiness_unique_id(LJQDigDependencyManager.getUdid());
        // The session id comes from getSsid, not from the getSid used for App.
        friendShip.setBusiness_session_id(ljqCommonDataHelper.getSsid());
        friendShip.setBusiness_install_id(LJQDigDependencyManager.getIdfi());
        friendShip.setPush_token(LJQDigDependencyManager.getPushToken());
        Map<String, String> map = new HashMap<>();
        map.put("cydetec_device_id", LJQDigDependencyManager.getUdid());
        friendShip.setTracking_data_ids(map);
        return friendShip;
    }

    /**
     * Every sub-bean is built from LJQUploadUtils.getAppContext() rather than a caller's context,
     * and the list always holds exactly one Infos.
     */
    public DigNetBean generateUploadInfo(String userName, String userId, String phone, String employId) {
        Infos infos = new Infos();
        // App, Device and FriendShip each query LJQDigDependencyManager separately, so udid and
        // idfi are fetched more than once per call.
        infos.setApp(generateAppInfo(LJQUploadUtils.getAppContext()));
        infos.setDevice(generateDeviceInfo(LJQUploadUtils.getAppContext()));
        infos.setSystem(generateSystemInfo(LJQUploadUtils.getAppContext()));
        infos.setUser(generateUserInfo(phone, userId, userName, employId));
        infos.setFriendship(generateFriendShip(LJQUploadUtils.getAppContext()));
        List<Infos> list = new ArrayList<>();
        list.add(infos);
        DigNetBean digNetBean = new DigNetBean();
        digNetBean.setCydetec_base_framework("LJBaseEquipmentVersion2");
        digNetBean.setList(list);
        digNetBean.setPlatform("android");
        // The timestamp is wall-clock milliseconds taken when the envelope is assembled, not when
        // it is uploaded.
        digNetBean.setTimestamp(System.currentTimeMillis());
        return digNetBean;
    }
}
