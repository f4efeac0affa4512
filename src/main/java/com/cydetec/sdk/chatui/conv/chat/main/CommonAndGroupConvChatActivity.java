package com.cydetec.sdk.chatui.conv.chat.main;

import androidx.fragment.app.Fragment;

public class CommonAndGroupConvChatActivity extends BaseConvChatActivity {
    /** Chat screen of one-to-one (type 1) and group (type 2) conversations. */
    @Override
    protected Fragment createChatFragment() {
        return new GroupConvChatFragment();
    }
}
