package com.cydetec.sdk.chatui.conv.chat.main.controller;

import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import java.util.List;

public interface ChatMsgViewInteractions {
    /** What the message list asks of the chat screen around it. */
    void hideKeyboardAndPanel();

    void onAudioPolicyChanged();

    void hideAccountMenuClickLoading();

    /** @return true when the screen consumed the message */
    boolean handleReceivedMsg(ConvBean convBean, Msg msg);

    /** @return true when the screen consumed the loaded page */
    boolean handleMsgRecord(ConvBean convBean, List<Msg> msgList);

    List<FastReadPosition> buildFastReadPosition(ConvBean convBean, List<Msg> msgList);

    void shouldHideNewMessageHint(int itemCount, int renderedPosition);

    void onNewMessageCome();
}
