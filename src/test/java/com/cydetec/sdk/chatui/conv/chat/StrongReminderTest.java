package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.MsgStrongeRemindOptionsActivity;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Bob's strong reminders of Alice's messages, by the frequency his options set on the IM server. */
@RunWith(RobolectricTestRunner.class)
public class StrongReminderTest {

    private ChatTestRig rig;
    private final List<String> arrived = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void aMessageRaisesThePromptByTheFrequencySet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a10", "Alice");
        rig.addUser("b10", "Bob");
        long convId = rig.createConv("a10", "b10");
        // Reminders all day long, so that the test does not depend on the time it runs.
        rig.fromOtherDevice("b10", "config/reminder/set", "switch_status", "0", "current_conv_switch", "0",
                "begin_time", "00:00", "end_time", "23:59", "strategy_type", "first");
        rig.signIn("b10", "Bob");
        IM.getInstance().registerIMPushListener(push -> arrived.add(push.msg.getMsgContent()));
        await("the server's options", () -> UserConfigSP.getInstance(app).getMsgConfigStrongeRemind() != null);

        // Off: no prompt.
        rig.send("a10", convId, "zero");
        assertNull(promptAfter("zero"));

        // On, the first unread message only.
        MsgStrongeRemindOptionsActivity options = Robolectric.buildActivity(MsgStrongeRemindOptionsActivity.class).setup().get();
        options.findViewById(R.id.cb_stronge_remind).performClick();
        await("switched on", () -> reminder().get("switch_status").getAsInt() == 1);
        String zero = rig.fromOtherDevice("b10", "msg/list", "conv_id", String.valueOf(convId), "max_send_time",
                String.valueOf(Long.MAX_VALUE), "limit", "1").getAsJsonArray("list").get(0).getAsJsonObject().get("msg_id").getAsString();
        rig.fromOtherDevice("b10", "msg/read", "conv_id", String.valueOf(convId), "msg_id", zero);
        rig.send("a10", convId, "one");
        Intent prompt = promptAfter("one");
        rig.send("a10", convId, "two");
        assertNull(promptAfter("two"));

        // Every message.
        options.findViewById(R.id.chatui_msg_options_stronge_remind_frequency).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.chatui_rv_item_list);
        ShadowLooper.idleMainLooper();
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        await("every message", () -> reminder().getAsJsonArray("strategy")
                .get(1).getAsJsonObject().get("switch_status").getAsInt() == 1);
        rig.send("a10", convId, "three");
        Intent again = promptAfter("three");

        Activity shown = Robolectric.buildActivity(StrongeRemindPromptActivity.class, prompt).setup().get();
        assertEquals("Alice", ((TextView) shown.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("one", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("three", again.getStringExtra("desc"));
    }

    /** Bob's reminder options as the server keeps them. */
    private com.google.gson.JsonObject reminder() {
        try {
            return rig.fromOtherDevice("b10", "config/reminder/get");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The prompt started once the message reached Bob's device, or null. */
    private Intent promptAfter(String text) {
        await(text, () -> arrived.contains(text));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !StrongeRemindPromptActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }
}
