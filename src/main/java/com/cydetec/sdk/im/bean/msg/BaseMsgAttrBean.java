package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Attributes of a message: the users it mentions and whether it asks for read receipts.
 */
public class BaseMsgAttrBean {
    public List<String> at;
    public boolean receipt;
}
