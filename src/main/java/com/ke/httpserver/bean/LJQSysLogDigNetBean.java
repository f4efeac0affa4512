package com.ke.httpserver.bean;

/**
 * Upload body of system log records: the common fields plus the log's context.
 */
public class LJQSysLogDigNetBean extends LJQDigNetBean {

    public LJQSysLogContext log_context;
}
