package com.cydetec.sdk.chatui.conv.bean;

/** The signed-in user, as the host app's dependency hands it to the IM screens. */
public class MyInfoBean {
    public String userId;
    public String userName;
    public String avatarUrl;
    public String cityCode;
    public UserOrgBean userOrgBean;

    public MyInfoBean(String userId, String userName, String avatarUrl) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }

    public static class UserOrgBean {
        public String orgName;
        public String orgCode;
    }
}
