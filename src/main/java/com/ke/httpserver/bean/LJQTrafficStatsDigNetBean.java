package com.ke.httpserver.bean;

/**
 * Upload body of network statistics records: the common fields plus the device and app they were
 * measured on.
 */
public class LJQTrafficStatsDigNetBean extends LJQDigNetBean {

    public String udid;
    public String osVersion;
    public String model;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String appName;
}
