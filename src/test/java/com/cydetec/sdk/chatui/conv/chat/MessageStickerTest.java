package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message Alice pinned in her group with Bob and Carol, as Bob's chat shows it. */
@RunWith(RobolectricTestRunner.class)
public class MessageStickerTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void thePinnedMessageShowsOnTheTopBarAndOpensWithWhoPinnedIt() throws Exception {
        rig = new ChatTestRig();
        rig.addUser("a14", "Alice");
        rig.addUser("b14", "Bob");
        rig.addUser("c14", "Carol");
        long convId = rig.fromOtherDevice("a14", "conv/create", "members", "b14,c14", "conv_type", "2").get("conv_id").getAsLong();
        rig.send("a14", convId, "meet at 3");
        String msgId = rig.fromOtherDevice("a14", "msg/list", "conv_id", String.valueOf(convId), "max_send_time",
                String.valueOf(Long.MAX_VALUE), "limit", "1").getAsJsonArray("list").get(0).getAsJsonObject().get("msg_id").getAsString();
        rig.fromOtherDevice("a14", "conv/stickmsg/set", "conv_id", String.valueOf(convId), "msg_id", msgId);
        rig.signIn("b14", "Bob");
        Activity screen = ChatTestRig.openChat(convId);

        View root = screen.findViewById(android.R.id.content);
        await("the pin on the top bar", () -> ChatTestRig.texts(root).contains("meet at 3")
                && ChatTestRig.texts(root).indexOf("meet at 3") != ChatTestRig.texts(root).lastIndexOf("meet at 3"));
        View bar = findText(root, "meet at 3");
        while (!bar.hasOnClickListeners()) {
            bar = (View) bar.getParent();
        }
        bar.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageStickerActivity.class.getName(), open.getComponent().getClassName());
        Activity pinned = Robolectric.buildActivity(MessageStickerActivity.class, open).setup().get();
        TextView who = pinned.findViewById(R.id.tv_nickname);
        await("who pinned it", () -> "Alice".equals(who.getText().toString()));
        assertEquals("meet at 3", ((TextView) pinned.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(16, ((TextView) pinned.findViewById(R.id.tv_time)).getText().length()); // yyyy.MM.dd HH:mm
    }
}
