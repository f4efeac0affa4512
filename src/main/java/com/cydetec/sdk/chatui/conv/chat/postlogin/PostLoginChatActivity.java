package com.cydetec.sdk.chatui.conv.chat.postlogin;

import android.os.Bundle;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

public class PostLoginChatActivity extends ChatUiBaseActivity {
    /** The chat opened before login: the messages it was opened with, read-only, and the way to log in. */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_simple);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chatui_fragment_container, PostLoginChatFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
