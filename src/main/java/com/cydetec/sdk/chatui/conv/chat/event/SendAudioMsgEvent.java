package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.param.MsgItemType;

public class SendAudioMsgEvent {
    public int mMsgType = MsgItemType.MESSAGE_AUDIO;
    public String mMsgContent;
    public String mFilePath;
    public MsgAttrBean mMsgAttrBean;

    public SendAudioMsgEvent(String msgContent, String filePath, MsgAttrBean msgAttrBean) {
        this.mMsgContent = msgContent;
        this.mFilePath = filePath;
        this.mMsgAttrBean = msgAttrBean;
    }
}
