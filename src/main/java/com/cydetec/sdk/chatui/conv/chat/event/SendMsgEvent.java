package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

public class SendMsgEvent {
    public int mMsgType;
    public String mMsgContent;
    public MsgAttrBean mMsgAttrBean;

    public SendMsgEvent(int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        this.mMsgType = msgType;
        this.mMsgContent = msgContent;
        this.mMsgAttrBean = msgAttrBean;
    }
}
