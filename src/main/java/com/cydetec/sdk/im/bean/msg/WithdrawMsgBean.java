package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a withdraw message: the id of the withdrawn message and the notice shown instead.
 */
public class WithdrawMsgBean {
    public long msg_id;
    public String desc;
}
