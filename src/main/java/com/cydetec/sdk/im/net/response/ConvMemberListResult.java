package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A page of a conversation's members.
 */
public class ConvMemberListResult {
    public List<ShortUserInfo> list;
}
