package com.cydetec.pagetracks.operator;

/**
 * The params shared by a batch of page-track items: session id, package name and app version.
 * Batches whose three values are equal share one stored row.
 */
public class TracksParams {

    private String ssid;
    private String pkgName;
    private String appVersion;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
