package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a system notice whose text depends on the reader: the sender's, the receivers' and
 * the push text.
 */
public class RoleSystemNoticeMsgBean {
    public String sender_content;
    public String receiver_content;
    public String push_content;
    public String desc;
}
