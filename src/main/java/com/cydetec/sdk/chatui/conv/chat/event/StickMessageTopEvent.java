package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

public class StickMessageTopEvent {
    public ConvBean convBean;
    public Msg msg;

    public StickMessageTopEvent(ConvBean convBean, Msg msg) {
        this.convBean = convBean;
        this.msg = msg;
    }
}
