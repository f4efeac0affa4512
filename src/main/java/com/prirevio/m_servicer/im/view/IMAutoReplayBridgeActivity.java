package com.prirevio.m_servicer.im.view;

import android.app.Activity;
import android.os.Bundle;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * Route bjservicer://im/auto_reply (the IM auto-reply page): hands over to the IM's own page
 * through the app's jump dependency, then closes.
 */
public class IMAutoReplayBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(this);
        finish();
    }
}
