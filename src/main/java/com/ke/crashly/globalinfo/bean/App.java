/*
 * Holds the app's package, version, channel and identity ids, which DataHelper.generateAppInfo
 * copies in; the setters and getters are plain, with no checks.
 */
package com.ke.crashly.globalinfo.bean;

/**
 * 应用信息
 */

public class App {
    /**
     * 包
     */
    private String identifier;

    /**
     * 发行版本
     */
    private String release_version;

    /**
     * 内部版本
     */
    private String build_version;

    /**
     * 应用渠道
     */
    private String channel;

    /**
     * 设备唯一性标识
     */
    private String idfp;

    /**
     * 设备唯一性标识
     */
    private String idfi;

    /**
     * Set from LJQCommonDataHelper.getInstance().getSid(). idfp comes from the same helper's
     * getIdfp, while idfi comes from LJQDigDependencyManager.getIdfi.
     */
    private String sid;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getRelease_version() {
        return release_version;
    }

    /**
     * build_version holds the package version code from getPkgVerCode, and release_version holds
     * the version name.
     */
    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public String getBuild_version() {
        return build_version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setIdfp(String idfp) {
        this.idfp = idfp;
    }

    public String getIdfp() {
        return idfp;
    }

    public void setIdfi(String idfi) {
        this.idfi = idfi;
    }

    public String getIdfi() {
        return idfi;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
