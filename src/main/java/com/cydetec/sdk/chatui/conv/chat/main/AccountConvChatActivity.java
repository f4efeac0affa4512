package com.cydetec.sdk.chatui.conv.chat.main;

import androidx.fragment.app.Fragment;

public class AccountConvChatActivity extends BaseConvChatActivity {
    /** Chat screen of official-account conversations (type 3); the account menus are handled by ChatFragment. */
    @Override
    protected Fragment createChatFragment() {
        return new GroupConvChatFragment();
    }
}
