package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.sdk.im.bean.ConvBean;

public interface ConversationChangedListener {
    void onConversationEnter(ConvBean convBean);

    void onConversationQuit(ConvBean convBean);
}
