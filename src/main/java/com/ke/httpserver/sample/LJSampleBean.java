package com.ke.httpserver.sample;

/**
 * The gateway's sampling answer: code 0 on success, how long it holds (seconds) and the sampling
 * of network statistics and of custom reports.
 */
public class LJSampleBean {

    public int code;
    public long expire;
    public LJSampleNetStatsBean netstats;
    public LJSampleCustomReportBean customReport;

    @Override
    public String toString() {
        return "LJSampleBean{code=" + code + ", expire=" + expire + ", netstats=" + netstats
                + ", customReport=" + customReport + '}';
    }
}
