package com.prirevio.m_servicer.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cydetec.sdk.chatui.component.option.AutoReplyActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM routes the Flutter pages open (bjservicer://feedback, bjservicer://im/auto_reply) reach
 * the IM's pages through the jump dependency the Application hands to ChatUiSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class ImBridgeRoutesTest {

    @Test
    public void feedbackRouteOpensTheChatWithTheUser() {
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("bjservicer://feedback?userId=2000000012"));
        ChatBridgeActivity bridge = Robolectric.buildActivity(ChatBridgeActivity.class, route).setup().get();

        Intent chat = shadowOf(bridge).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2000000012", chat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_user_id"));
        assertEquals(true, bridge.isFinishing());

        Intent byConv = new Intent(RuntimeEnvironment.getApplication(), ChatBridgeActivity.class).putExtra("convId", "77");
        bridge = Robolectric.buildActivity(ChatBridgeActivity.class, byConv).setup().get();
        assertEquals(77L, shadowOf(bridge).getNextStartedActivity().getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0));
    }

    @Test
    public void autoReplyRouteOpensTheImSetting() {
        IMAutoReplayBridgeActivity bridge = Robolectric.buildActivity(IMAutoReplayBridgeActivity.class).setup().get();
        assertEquals(AutoReplyActivity.class.getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, bridge.isFinishing());
    }
}
