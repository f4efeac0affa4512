package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A newly received message that asks to be pushed to the user, with its conversation.
 */
public class IMPushBean {
    public ConvBean convBean;
    public Msg msg;

    public IMPushBean(ConvBean convBean, Msg msg) {
        this.convBean = convBean;
        this.msg = msg;
    }
}
