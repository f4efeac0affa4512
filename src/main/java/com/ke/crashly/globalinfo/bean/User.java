package com.ke.crashly.globalinfo.bean;

/**
 * The signed-in user that the app reports after login.
 */
public class User {
    private String phone;
    private String user_id;
    private String user_name;
    private String employee_id;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }
}
