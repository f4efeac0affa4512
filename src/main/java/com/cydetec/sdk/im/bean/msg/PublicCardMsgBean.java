package com.cydetec.sdk.im.bean.msg;

/**
 * Content of an official account's article card.
 */
public class PublicCardMsgBean {
    public String title;
    public String content;
    public String[] images;
    public String url;
    public String scheme;
}
