/*
 * Gathers runtime state for a report: an Application_stats, the app start time, a rooted flag, a
 * MemoryInfo and two CPU strings. The nested objects are null and the primitives are 0 and false
 * until set, so a fresh instance reports a start time of 0 and not rooted.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * runtime:
 * -  application_stats
 * -  app_start_time
 * -  jailbroken
 * -  memory
 * -  cpu_arch
 * -  cpu_type
 */
public class RuntimeInfo {
    //应用状态
    private Application_stats application_stats;
    //'app启动时间'
    private long app_start_time;
    //'是否已经root'
    private boolean jailbroken;
    //内存使用情况
    private MemoryInfo memory;

    //cpu信息
    private String cpu_arch; // abi
    /**
     * Set and read separately from cpu_arch; nothing here links the two values.
     */
    private String cpu_type;

    public String getCpu_type() {
        return cpu_type;
    }

    public void setCpu_type(String cpu_type) {
        this.cpu_type = cpu_type;
    }

    public RuntimeInfo() {
    }

    public void setApplication_stats(Application_stats application_stats) {
        this.application_stats = application_stats;
    }

    public Application_stats getApplication_stats() {
        return this.application_stats;
    }

    public void setApp_start_time(long app_start_time) {
        this.app_start_time = app_start_time;
    }

    public long getApp_start_time() {
        return this.app_start_time;
    }

    /**
     * Stored as given; the getter is getJailbroken rather than the isJailbroken form usual for a
     * boolean.
     */
    public void setJailbroken(boolean jailbroken) {
        this.jailbroken = jailbroken;
    }

    public boolean getJailbroken() {
        return this.jailbroken;
    }

    public void setMemory(MemoryInfo memory) {
        this.memory = memory;
    }

    public MemoryInfo getMemory() {
        return this.memory;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getCpu_arch() {
        return this.cpu_arch;
    }
}
