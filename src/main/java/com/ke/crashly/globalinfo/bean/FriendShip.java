/*
 * Holds business-side identity values (unique id, session id, install id, push token and a map of
 * tracking ids), which DataHelper.generateFriendShip fills; it has accessors only.
 */
package com.ke.crashly.globalinfo.bean;

import java.util.Map;

/**
 * 业务身份信息
 */

public class FriendShip {

    public FriendShip() {
    }

    /*** 业务唯一设备ID*/
    private String business_unique_id;

    /*** 业务会话ID*/
    private String business_session_id;

    /*** 业务安装ID */
    private String business_install_id;

    /**
     * Filled from LJQDigDependencyManager.getPushToken().
     */
    private String push_token;

    /**
     * 设备号等追踪信息
     */
    private Map<String, String> tracking_data_ids;

    public String getBusiness_unique_id() {
        return business_unique_id;
    }

    public void setBusiness_unique_id(String business_unique_id) {
        this.business_unique_id = business_unique_id;
    }

    public String getBusiness_session_id() {
        return business_session_id;
    }

    /**
     * Filled from LJQCommonDataHelper's getSsid.
     */
    public void setBusiness_session_id(String business_session_id) {
        this.business_session_id = business_session_id;
    }

    public String getBusiness_install_id() {
        return business_install_id;
    }

    public void setBusiness_install_id(String business_install_id) {
        this.business_install_id = business_install_id;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public Map<String, String> getTracking_data_ids() {
        return tracking_data_ids;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes to that map show here.
     * DataHelper passes a new HashMap with one entry.
     */
    public void setTracking_data_ids(Map<String, String> tracking_data_ids) {
        this.tracking_data_ids = tracking_data_ids;
    }
}
