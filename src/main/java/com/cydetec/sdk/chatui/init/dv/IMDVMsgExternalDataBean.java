package com.cydetec.sdk.chatui.init.dv;

import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

/** What a dynamic card shown for a message knows of it: the conversation, the message and who to tell of updates. */
public class IMDVMsgExternalDataBean {
    public final ConvBean convBean;
    public final Msg msg;
    /** Whether the card stands in a chat's message list. */
    public final boolean inChat;
    public final SchemeUtil.NotifyCallback notifyCallback;

    public IMDVMsgExternalDataBean(ConvBean convBean, Msg msg, SchemeUtil.NotifyCallback notifyCallback) {
        this(convBean, msg, true, notifyCallback);
    }

    public IMDVMsgExternalDataBean(ConvBean convBean, Msg msg, boolean inChat, SchemeUtil.NotifyCallback notifyCallback) {
        this.convBean = convBean;
        this.msg = msg;
        this.inChat = inChat;
        this.notifyCallback = notifyCallback;
    }
}
