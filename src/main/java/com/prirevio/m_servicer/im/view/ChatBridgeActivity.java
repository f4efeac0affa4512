package com.prirevio.m_servicer.im.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * Route bjservicer://feedback (the IM chat page): opens the chat the route names, by its
 * conversation ("convId") or by the user to talk to ("userId"), as route extras or query
 * parameters, through the app's jump dependency; then closes.
 */
public class ChatBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String convId = param("convId");
        String userId = param("userId");
        Bundle extras = null;
        if (!TextUtils.isEmpty(convId) && TextUtils.isDigitsOnly(convId)) {
            extras = ChatFragment.buildIntentExtras().convId(Long.parseLong(convId)).get();
        } else if (!TextUtils.isEmpty(userId)) {
            extras = ChatFragment.buildIntentExtras().userId(userId).get();
        }
        if (extras != null) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, extras);
        }
        finish();
    }

    private String param(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras != null ? extras.get(key) : null;
        if (value != null) {
            return String.valueOf(value);
        }
        Uri data = getIntent().getData();
        return data != null && data.isHierarchical() ? data.getQueryParameter(key) : null;
    }
}
