package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a secret card: the page that shows it.
 */
public class SecretCardMsgBean {
    public String url;
}
