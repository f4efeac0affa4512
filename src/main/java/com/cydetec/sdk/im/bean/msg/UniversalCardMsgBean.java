package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a universal card message; cardData is the card config as JSON.
 */
public class UniversalCardMsgBean {
    public String cardData;
    public String push_content;
    public String desc;
    public String scheme;
}
