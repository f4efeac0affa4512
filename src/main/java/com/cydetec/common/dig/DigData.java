/*
 * Device and app identity fields shared by an upload body, filled by DigDataFactory from DigParams
 * and written by Gson under their field names, except flavor as "c" and pkgName as "pkg_name".
 */
package com.cydetec.common.dig;

import com.google.gson.annotations.SerializedName;

abstract class DigData {
    /**
     * These private fields are serialized as well, since Gson reads fields directly whatever their
     * access.
     */
    private String udid;
    private String uuid;
    @SerializedName("c")
    private String flavor;
    @SerializedName("pkg_name")
    public String pkgName;
    public String os;
    public String os_version;
    public String model;
    public String device_uid;
    public String lj_imei;
    public String lj_android_id;
    public String lj_device_id_android;
    public String mac_id;
    public String duid;
    public String ketoken;
    public String oaid;
    public String lib;
    public String manufacturer;
    public String screen_width;
    public String screen_height;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String initFlavor() {
        return null;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

}
