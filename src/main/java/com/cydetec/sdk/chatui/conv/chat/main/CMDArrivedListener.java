package com.cydetec.sdk.chatui.conv.chat.main;

import com.cydetec.sdk.mars.MarsPushData;

public interface CMDArrivedListener {
    void onCmdArrived(int cmdId, MarsPushData pushData);
}
