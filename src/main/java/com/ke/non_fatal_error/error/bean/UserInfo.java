/*
 * Holds a user's id, name and phone as strings, each null until set.
 */
package com.ke.non_fatal_error.error.bean;

public class UserInfo {
    private String userid;
    private String name;
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Accessors are named user_id and user_name while the fields are userid and name, so the two
     * sets of names are independent.
     */
    public void setUser_id(String userid) {
        this.userid = userid;
    }

    public String getUser_id() {
        return this.userid;
    }

    public void setUser_name(String name) {
        this.name = name;
    }

    public String getUser_name() {
        return this.name;
    }
}
