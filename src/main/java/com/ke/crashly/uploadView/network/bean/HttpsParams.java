/*
 * Carries the parameters that LjLogApi serializes into the JSON body of its config requests:
 * device, app, a time range, an expiry, platform and log type.
 */
package com.ke.crashly.uploadView.network.bean;

import java.io.Serializable;

public class HttpsParams implements Serializable {
    String udid;
    String appIdentifier;
    /**
     * Typed as Number, so any boxed numeric value is accepted for the times.
     */
    Number startTime;
    Number endTime;
    Number expireTime;
    String platform;
    String logType;

    public String getLogType() {
        return logType;
    }

    /**
     * The only setter; every other field is fixed by the constructor.
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    public HttpsParams(String udid, String appIdentifier, Number startTime, Number endTime, Number expireTime, String platform, String logType) {
        this.udid = udid;
        this.appIdentifier = appIdentifier;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expireTime = expireTime;
        this.platform = platform;
        this.logType = logType;
    }

    public String getUdid() {
        return udid;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public Number getStartTime() {
        return startTime;
    }

    public Number getEndTime() {
        return endTime;
    }

    public Number getExpireTime() {
        return expireTime;
    }

    public String getPlatform() {
        return platform;
    }
}
