package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.at.AtSomeoneActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.AtEditText;
import com.cydetec.sdk.im.IMManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** @ mentions in a group chat of Alice, Bob and Carol: Bob works through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatMentionTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void anAtTypedPicksAMemberAndTheMessageMentionsHim() throws Exception {
        long convId = bobInAGroupWithAliceAndCarol("7");
        Activity screen = ChatTestRig.openChat(convId);

        EditText input = screen.findViewById(R.id.edit_input_message);
        input.setText("@");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AtSomeoneActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity at = Robolectric.buildActivity(AtSomeoneActivity.class, pick.intent).setup().get();
        ListView members = at.findViewById(R.id.lv_members);
        await("the members but me", () -> texts(members).containsAll(List.of("Alice", "Carol")));
        assertFalse(texts(members).contains("Bob"));
        ((EditText) at.findViewById(R.id.chatui_at_someont_search_input_et)).setText("ali");
        // the search empties the list before its matches come from another thread
        await("the search", () -> texts(members).contains("Alice") && !texts(members).contains("Carol"));
        members.performItemClick(members.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(at).getResultCode());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        assertEquals("@Alice\u2005", input.getText().toString());

        input.append("lunch?");
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("the mention reaches Alice", () -> !rig.messagesOf("a7", convId).isEmpty());
        String[] msg = rig.messagesOf("a7", convId).get(0);
        assertEquals("@Alice\u2005lunch?", msg[0]);
        assertEquals("[\"a7\"]", JsonParser.parseString(msg[1]).getAsJsonObject().get("at").toString());

        // A plain text carries no mention.
        input.setText("thanks");
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("the text reaches Carol", () -> "thanks".equals(rig.messagesOf("c7", convId).get(0)[0]));
        assertNull(rig.messagesOf("c7", convId).get(0)[1]);
    }

    @Test
    public void anAvatarLongPressedMentionsItsMember() throws Exception {
        long convId = bobInAGroupWithAliceAndCarol("8");
        Activity screen = ChatTestRig.openChat(convId);
        rig.send("a8", convId, "hi all");
        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        await("Alice's message", () -> texts(list).contains("hi all"));

        View row = null;
        for (int i = 0; row == null && i < list.getChildCount(); i++) {
            if (ChatTestRig.findText(list.getChildAt(i), "hi all") != null) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.chatui_chat_iv_avatar).performLongClick();
        ShadowLooper.idleMainLooper();
        EditText input = screen.findViewById(R.id.edit_input_message);
        input.append("lunch?");
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("the mention reaches Alice", () -> rig.messagesOf("a8", convId).get(0)[0].endsWith("lunch?"));
        String[] msg = rig.messagesOf("a8", convId).get(0);
        assertEquals("@Alice\u2005lunch?", msg[0]);
        assertEquals("[\"a8\"]", JsonParser.parseString(msg[1]).getAsJsonObject().get("at").toString());
    }

    @Test
    public void aDeleteWithAKeyListenerSetActsOncePerPress() throws Exception {
        Activity screen = ChatTestRig.openChat(bobInAGroupWithAliceAndCarol("10"));
        EditText input = screen.findViewById(R.id.edit_input_message);
        input.setOnKeyListener((v, keyCode, event) -> false);
        input.setText("hi @Alice\u2005");
        input.setSelection(input.length());
        // the first press selects the mention, the second deletes it, the third one character
        pressDelete(input);
        assertEquals("hi @Alice\u2005", input.getText().toString());
        pressDelete(input);
        assertEquals("hi ", input.getText().toString());
        pressDelete(input);
        assertEquals("hi", input.getText().toString());
    }

    @Test
    public void aDeleteWithTheCaretRightBeforeAMentionDeletesTheCharacterBefore() throws Exception {
        Activity screen = ChatTestRig.openChat(bobInAGroupWithAliceAndCarol("11"));
        EditText input = screen.findViewById(R.id.edit_input_message);
        input.setText("hi @Alice\u2005");
        input.setSelection(3);
        pressDelete(input);
        assertEquals("hi@Alice\u2005", input.getText().toString());
    }

    @Test
    public void textTypedAfterTheTrackMessagePrefixIsNotGreyed() throws Exception {
        Activity screen = ChatTestRig.openChat(bobInAGroupWithAliceAndCarol("12"));
        AtEditText input = screen.findViewById(R.id.edit_input_message);
        input.setTrackMode(true);
        input.setTrackModeText("");
        input.append("lunch?");
        Editable text = input.getText();
        assertEquals(0, text.getSpans(AtEditText.TRACK_MESSAGE.length(), text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void anInputWhoseLayoutSetsAMentionFindsItOnTheFirstDelete() throws Exception {
        Activity screen = ChatTestRig.openChat(bobInAGroupWithAliceAndCarol("13"));
        AtEditText input = new AtEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "hi @Alice ").build());
        input.setSelection(input.length());
        pressDelete(input);
        assertEquals("hi @Alice ", input.getText().toString());
    }

    private static void pressDelete(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void anotherSearchTypedOverOneListsOnlyItsOwnMatches() throws Exception {
        long convId = bobInAGroupWithAliceAndCarol("9");
        // the log-in's sync stores the members' users after the conversation: a picker opened in between lists nobody
        await("the members' users on Bob's phone", () -> {
            List<?> users = IMManager.getInstance().getConvImpl().getConvUsersFromDB(convId);
            return users != null && users.size() == 3;
        });

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AtSomeoneActivity.class)
                .putExtra(AtSomeoneActivity.EXTRA_CONV_ID, convId);
        ActivityController<AtSomeoneActivity> at = Robolectric.buildActivity(AtSomeoneActivity.class, pick).setup();
        ListView members = at.get().findViewById(R.id.lv_members);
        await("the members but me", () -> texts(members).containsAll(List.of("Alice", "Carol")));
        EditText search = at.get().findViewById(R.id.chatui_at_someont_search_input_et);
        search.setText("car");
        search.setText("ali");
        await("the search", () -> texts(members).contains("Alice"));
        // the first search's matches would come from another thread after the second's
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(texts(members).contains("Carol"));
        at.pause().stop().destroy();
    }

    /** Alice makes a group of Alice, Bob and Carol (ids a, b and c with the given suffix); Bob signs in. */
    private long bobInAGroupWithAliceAndCarol(String suffix) throws Exception {
        rig = new ChatTestRig();
        rig.addUser("a" + suffix, "Alice");
        rig.addUser("b" + suffix, "Bob");
        rig.addUser("c" + suffix, "Carol");
        long convId = rig.fromOtherDevice("a" + suffix, "conv/create", "members", "b" + suffix + ",c" + suffix, "conv_type", "2")
                .get("conv_id").getAsLong();
        rig.signIn("b" + suffix, "Bob");
        return convId;
    }
}
