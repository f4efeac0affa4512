package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * Who has and has not read a receipt message.
 */
public class MsgReadList {
    public List<UserReadStatus> list;
}
