package com.ke.non_fatal_error.error.model;

/**
 * 一条已注册的错误规则：module/type/subtype/scene 标识错误，category 为 "black" 时不上报，
 * appID 不为 0 时按 operator 与 appReleaseVersion 限定 App 版本
 */
public class RegisterData {
    private long appID;
    private String operator;
    private String appReleaseVersion;
    private String category;
    private String module;
    private String type;
    private String subtype;
    private String scene;

    public long getAppID() {
        return appID;
    }

    public String getOperator() {
        return operator;
    }

    public String getAppReleaseVersion() {
        return appReleaseVersion;
    }

    public String getCategory() {
        return category;
    }

    public String getModule() {
        return module;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getScene() {
        return scene;
    }
}
