package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;

public interface IResetConversation {
    void resetConversation(Bundle args);
}
