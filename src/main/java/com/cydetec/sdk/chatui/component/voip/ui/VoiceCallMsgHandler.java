package com.cydetec.sdk.chatui.component.voip.ui;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ChatNoticeBaseMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.IExternalMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

/**
 * A call's record in the chat (message type 126): a line with its result as this side sees it
 * (the caller's text or the other side's, MsgDescriptionHandler.VOICE_CALL).
 */
public class VoiceCallMsgHandler implements IExternalMsgHandler {
    @Override
    public MsgItemHandler createMsgItemHandler(MsgHandlerParam param, boolean isMine) {
        return new ChatNoticeBaseMsgHandler(param) {
            @Override
            public void bindView() {
                setNoticeText(MsgContentUtils.getDisplayString(mContext, mChatContext.getConvBean(), mMsg));
            }
        };
    }
}
