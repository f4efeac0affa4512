/*
 * Holds the same fourteen string fields as CustomDataWrapper, for versions, device model, platform
 * and ids, but with no item list or callback. Each field starts as "" and platform as "Android",
 * so a getter returns null only after its setter is given null. toString joins all fourteen into
 * one line.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * 非致命异常 自定义参数封装
 */
public class CustomErrorParams {
    /**
     * Field names keep their underscores and match the getter and setter suffixes one to one, so
     * each value has exactly one setter and one getter.
     */
    private String cydetec_base_framework = "";
    private String app_build_version = "";
    private String system_release_version = "";
    private String app_release_version = "";
    private String digSdkVer = "";
    private String device_identifier_model = "";
    /**
     * Capital "Android" here, while AppInfo and CustomDataWrapper default to lowercase "android";
     * an exact-case comparison of defaults from these classes gives false.
     */
    private String platform = "Android";
    private String app_identifier = "";
    private String sid = "";
    private String framework_version = "";
    private String  system_build_version= "";
    private String sdkVer = "";
    private String framework= "";
    private String udid= "";

    public void setCydetec_base_framework(String cydetec_base_framework) {
        this.cydetec_base_framework = cydetec_base_framework;
    }

    public void setApp_build_version(String app_build_version) {
        this.app_build_version = app_build_version;
    }

    public void setSystem_release_version(String system_release_version) {
        this.system_release_version = system_release_version;
    }

    public void setApp_release_version(String app_release_version) {
        this.app_release_version = app_release_version;
    }

    public void setDigSdkVer(String digSdkVer) {
        this.digSdkVer = digSdkVer;
    }

    public void setDevice_identifier_model(String device_identifier_model) {
        this.device_identifier_model = device_identifier_model;
    }

    /**
     * Overwrites the "Android" default; the value is stored as given, with no case change or
     * check.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setFramework_version(String framework_version) {
        this.framework_version = framework_version;
    }

    public void setSystem_build_version(String system_build_version) {
        this.system_build_version = system_build_version;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    /**
     * Like every setter here, it assigns directly, so calling it twice keeps only the last value.
     */
    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getCydetec_base_framework() {
        return cydetec_base_framework;
    }

    public String getApp_build_version() {
        return app_build_version;
    }

    public String getSystem_release_version() {
        return system_release_version;
    }

    public String getApp_release_version() {
        return app_release_version;
    }

    public String getDigSdkVer() {
        return digSdkVer;
    }

    public String getDevice_identifier_model() {
        return device_identifier_model;
    }

    public String getPlatform() {
        return platform;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public String getSid() {
        return sid;
    }

    public String getFramework_version() {
        return framework_version;
    }

    public String getSystem_build_version() {
        return system_build_version;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getFramework() {
        return framework;
    }

    public String getUdid() {
        return udid;
    }

    /**
     * Lists all fourteen fields in declaration order; the first five values are wrapped in single
     * quotes and the other nine are not. With defaults the output starts
     * CustomErrorParams{cydetec_base_framework='' and later reads , platform=Android,
     * app_identifier=, so an empty value shows as '' in the first five and as nothing after "=" in
     * the rest, and a null shows as null.
     */
    @Override
    public String toString() {
        return "CustomErrorParams{" +
                "cydetec_base_framework='" + cydetec_base_framework + '\'' +
                ", app_build_version='" + app_build_version + '\'' +
                ", system_release_version='" + system_release_version + '\'' +
                ", app_release_version='" + app_release_version + '\'' +
                ", digSdkVer='" + digSdkVer + '\'' +
                ", device_identifier_model=" + device_identifier_model +
                ", platform=" + platform +
                ", app_identifier=" + app_identifier +
                ", sid=" + sid +
                ", framework_version=" + framework_version +
                ", system_build_version=" + system_build_version +
                ", sdkVer=" + sdkVer +
                ", framework=" + framework +
                ", udid=" + udid +
                '}';
    }
}
