/*
 * Carries the app-level part of an error report: release version, build version, identifier,
 * platform and channel, each a string with a getter and a setter.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * app: 应用信息
 * -- release_version
 * -- build_version
 * -- identifier
 * -- platform
 * -- channel
 */
public class AppInfo {
    private String release_version;
    private String build_version;
    private String identifier;
    /**
     * The only field with a default: it reads "android" unless setPlatform replaces it, while the
     * other four stay null until set.
     */
    private String platform = "android";
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getRelease_version() {
        return this.release_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * build_version, like release_version, is stored exactly as given, with no parsing or
     * checking.
     */
    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public String getBuild_version() {
        return this.build_version;
    }
}
