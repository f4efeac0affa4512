/*
 * Holds one app update record; every field, even status and is_force, is kept as a String.
 */
package com.prirevio.m_servicer.bean;

public class AppUpdateVersionBean {
    public String content;
    public String inner_version; //版本值
    public String display_version;//展示版本号
    public String url;
    public String status;
    public String is_force;
    public String id;
}
