package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a universal card message; cardData is the card config as JSON.
 */
public class UniversalCardMsgBean {
    public String cardData;
}
