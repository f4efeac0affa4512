package com.cydetec.pagetracks.operator;

import com.google.gson.JsonObject;

/**
 * One page-track item: the identifier that groups it on its page, the page's activity, an optional
 * session id and its custom params.
 */
public class TracksItemData {

    private String uniqueIdentifier;
    private String activityClass;
    private String ssid;
    private JsonObject cusParams;

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public JsonObject getCusParams() {
        return cusParams;
    }

    public void setCusParams(JsonObject cusParams) {
        this.cusParams = cusParams;
    }
}
