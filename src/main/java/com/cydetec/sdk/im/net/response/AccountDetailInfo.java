package com.cydetec.sdk.im.net.response;

import com.google.gson.annotations.SerializedName;
import com.cydetec.sdk.im.db.helper.UserDaoHelper;
import com.cydetec.sdk.im.db.table.User;

/**
 * An official account and the user's settings for it. type: 1 subscription, 2 assistant,
 * 3 notification.
 */
public class AccountDetailInfo {
    @SerializedName("en_name")
    public String accountId;
    public String name;
    public String avatar;
    public String org_name;
    public int type;
    public boolean is_stickytop;
    public boolean is_collapsed;
    public boolean is_allow_msg;

    /**
     * The account as a row of the user table, so that its conversations can show its name and
     * avatar.
     */
    public User buildUser() {
        User user = new User();
        user.setUcId(accountId);
        user.setName(name);
        user.setAvatar(avatar);
        user.setOrg(org_name);
        user.setUserType(UserDaoHelper.USER_TYPE_ACCOUNT);
        return user;
    }
}
