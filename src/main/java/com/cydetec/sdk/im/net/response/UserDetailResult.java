package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Details of the queried users.
 */
public class UserDetailResult {
    public List<ShortUserInfo> list;
}
