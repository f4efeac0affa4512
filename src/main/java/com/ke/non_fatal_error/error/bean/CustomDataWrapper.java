/*
 * Pairs a list of CustomErrorItemData with an optional CustomErrorCallBack and carries fourteen
 * string fields for versions, device, platform and ids. The list and the callback come in through
 * a constructor and sit in public fields; the strings are filled afterwards by setters. Every
 * string starts as "" and platform as "android", so a getter returns null only if its setter was
 * given null.
 */
package com.ke.non_fatal_error.error.bean;

import com.ke.non_fatal_error.error.CustomErrorCallBack;

import java.util.List;

/**
 * CustomDataWrapper:
 * --CustomErrorItemData
 * --CustomErrorCallBack
 */

public class CustomDataWrapper {
    private String cydetec_base_framework = "";
    private String app_build_version = "";
    private String system_release_version = "";
    private String app_release_version = "";
    private String digSdkVer = "";
    private String device_identifier_model = "";
    /**
     * Lowercase "android" here, while CustomErrorParams defaults to "Android", so an exact equals
     * between the two defaults gives false.
     */
    private String platform = "android";
    private String app_identifier = "";
    private String sid = "";
    private String framework_version = "";
    private String system_build_version = "";
    private String sdkVer = "";
    private String framework = "";
    private String udid = "";

    /**
     * Public and mutable: any code holding the wrapper can swap the callback or the list at any
     * time, and the callback may be null.
     */
    public CustomErrorCallBack mCallback;
    public List<CustomErrorItemData> list;

    /**
     * Delegates to the two-argument constructor with a null callback, so a wrapper made this way
     * has mCallback null.
     */
    public CustomDataWrapper(List<CustomErrorItemData> list) {
        this(list, null);
    }

    /**
     * Stores the list reference as given, not a copy; later changes to the caller's list show
     * through list, and a null list is accepted.
     */
    public CustomDataWrapper(List<CustomErrorItemData> list, CustomErrorCallBack callback) {
        this.list = list;
        this.mCallback = callback;
    }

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
     * Replaces the "android" default; passing null leaves getPlatform returning null.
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
     * Prints only the item list and the callback, through their own toString; none of the fourteen
     * string fields appear, so two wrappers with different ids can print the same.
     */
    @Override
    public String toString() {
        return "CustomDataWrapper{" +
                "CustomErrorItemData=" + list +
                ", mCallback=" + mCallback +
                '}';
    }
}
