/*
 * Holds a unique id, a push token and an LJQDigQueryParams object, each stored and returned as
 * given.
 */
package com.ke.non_fatal_error.error.bean;

import com.ke.httpserver.bean.LJQDigQueryParams;

/**
 * friendship
 * -- unique_id
 * -- push_token
 * -- LJQDigQueryParams tracking_data_ids;
 */
public class FriendshipInfo {
    private String unique_id;
    private String push_token;
    private LJQDigQueryParams tracking_data_ids;

    /**
     * The accessor pair is named business_unique_id while the field is unique_id, so renaming one
     * does not rename the other.
     */
    public void setBusiness_unique_id(String uniqueId) {
        this.unique_id = uniqueId;
    }

    public String getBusiness_unique_id() {
        return this.unique_id;
    }

    public void setPush_token(String pushToken) {
        this.push_token = pushToken;
    }

    public String getPush_token() {
        return this.push_token;
    }

    public void setTracking_data_ids(LJQDigQueryParams param) {
        this.tracking_data_ids = param;
    }

    public LJQDigQueryParams getTracking_data_ids() {
        return this.tracking_data_ids;
    }
}
