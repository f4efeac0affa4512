package com.ke.non_fatal_error.model;

/**
 * 由错误 id 换取上报信息地址（FeedbackUrl）的请求参数
 */
public class IdTransUrlRequestInfo {
    private String error_id;
    private String identifier;
    private long excp_time;
    private String platform;

    public String getError_id() {
        return error_id;
    }

    public void setError_id(String error_id) {
        this.error_id = error_id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getExcp_time() {
        return excp_time;
    }

    public void setExcp_time(long excp_time) {
        this.excp_time = excp_time;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
