/*
 * Holds the device's hardware and identity values, which DataHelper.generateDeviceInfo fills from
 * the app info manager, system utilities and the MAC lookup. No field is derived or checked here.
 */
package com.ke.crashly.globalinfo.bean;

/**
 * 设备信息
 */

public class Device {
    /**
     * IMEI
     */
    private String imei;

    /**
     * 设备ID
     */
    private String cydetec_device_id;

    /**
     * Filled from LJQDigDependencyManager.getUdid(). DataHelper never sets cydetec_device_id; that
     * id goes into FriendShip's tracking map instead.
     */
    private String udid;
    /**
     * 设备MacId
     */
    private String mac_id;
    /**
     * 安卓ID
     */
    private String android_id;

    /**
     * generateDeviceInfo sets this to an empty string rather than a looked-up value.
     */
    private String oaid;
    /**
     * 设备型号
     */
    private String model;
    /**
     * Comes from LJQSysUtil.getMarketName, while model and brand come from LJQAppInfoManager.
     */
    private String name; //设备市场名称

    private String brand;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setCydetec_device_id(String cydetec_device_id) {
        this.cydetec_device_id = cydetec_device_id;
    }

    public String getCydetec_device_id() {
        return cydetec_device_id;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * mac_id is filled by DigUtils.getMacAddress(context).
     */
    public void setMac_id(String mac_id) {
        this.mac_id = mac_id;
    }

    public String getMac_id() {
        return mac_id;
    }

    /**
     * android_id and imei both come from LJQAppInfoManager.
     */
    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
