package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Attributes of a message: the users it mentions and whether it asks for read receipts.
 */
public class BaseMsgAttrBean {
    public List<String> at;
    public boolean receipt;
    /** The card config (a UniversalCardBean as JSON) a card message carries in its attributes. */
    public String cardData;
    /** Scheme of the expand action under the message. */
    public String expand_scheme;
}
