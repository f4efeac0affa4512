package com.ke.crashly.salvage.bean;

import java.util.List;

/**
 * The outcome of one salvage record that is reported to the gateway: its status (1 all uploaded,
 * 2 none, 9 part), the progress message and the uploaded files.
 */
public class ReportParamsBean {
    public String recordId;
    public int status;
    public String msg;
    public List<LogInfo> logPaths;

    public ReportParamsBean(String recordId, int status, String msg) {
        this(recordId, status, msg, null);
    }

    public ReportParamsBean(String recordId, int status, String msg, List<LogInfo> logPaths) {
        this.recordId = recordId;
        this.status = status;
        this.msg = msg;
        this.logPaths = logPaths;
    }

    /**
     * One uploaded log file: its URL, the time span it covers, its log type and size in bytes.
     */
    public static class LogInfo {
        public String url;
        public long startTime;
        public long endTime;
        public int type;
        public long size;

        public LogInfo(String url, long startTime, long endTime, int type, long size) {
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
            this.size = size;
        }
    }
}
