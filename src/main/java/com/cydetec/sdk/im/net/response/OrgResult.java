package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Child organisations of an organisation: its users.
 */
public class OrgResult {
    public UserList user;

    public static class UserList {
        public List<ShortUserInfo> list;
    }
}
