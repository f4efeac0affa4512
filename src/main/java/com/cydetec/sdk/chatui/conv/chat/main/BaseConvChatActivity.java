package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;

public abstract class BaseConvChatActivity extends ChatUiBaseActivity {
    /**
     * Screen holding a chat fragment. It keeps its place in ChatActivity.CHAT_ACTIVITY_TASK so a
     * jump "to the current chat" finds it, and hands a new intent to the fragment as a new
     * conversation.
     */
    private static final String FRAGMENT_TAG = "chat";

    protected abstract Fragment createChatFragment();

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.chatui_fragment_container);
        setContentView(container);
        ChatActivity.CHAT_ACTIVITY_TASK.add(getClass().getSimpleName());
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Fragment fragment = createChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chatui_fragment_container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof IResetConversation && intent.getExtras() != null) {
            ((IResetConversation) fragment).resetConversation(intent.getExtras());
        }
    }

    @Override
    protected void onDestroy() {
        ChatActivity.CHAT_ACTIVITY_TASK.remove(getClass().getSimpleName());
        super.onDestroy();
    }
}
