package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.findText;
import static com.cydetec.sdk.chatui.ChatTestRig.texts;
import static com.cydetec.sdk.chatui.component.ScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageModifyActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Bob's common phrases in his chat with Alice, kept by the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhraseTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void phrasesAreAddedEditedDeletedAndOneTappedIsSent() throws Exception {
        rig = new ChatTestRig();
        rig.addUser("a8", "Alice");
        rig.addUser("b8", "Bob");
        long convId = rig.createConv("a8", "b8");
        rig.signIn("b8", "Bob");
        FragmentActivity screen = ChatTestRig.openChat(convId);
        ChatTestRig.clickFunction(screen, "常用语");
        View panel = screen.findViewById(R.id.panel_common_language);

        add(screen, "On my way");
        add(screen, "See you");
        await("both in the panel", () -> texts(panel).containsAll(List.of("On my way", "See you")));

        // Manage: edit one, delete the other.
        tap(screen, screen.getString(R.string.chatui_manage_phrase));
        ShadowActivity.IntentForResult manage = shadowOf(screen).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(CommonLanguageDetailActivity.class, manage.intent).setup().get();
        View list = detail.findViewById(R.id.lv_useful_expression);
        await("the list", () -> texts(list).contains("See you"));
        row(list, "On my way").findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        save(Robolectric.buildActivity(CommonLanguageModifyActivity.class, edit.intent).setup().get(), "On my way!", detail, edit);
        await("edited", () -> texts(list).contains("On my way!"));
        row(list, "See you").findViewById(R.id.tv_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.chatui_sure)).performClick();
        await("deleted", () -> !texts(list).contains("See you"));
        tap(detail, detail.getString(R.string.chatui_action_back));
        shadowOf(screen).receiveResult(manage.intent, shadowOf(detail).getResultCode(), null);
        await("the panel reloaded", () -> texts(panel).contains("On my way!") && !texts(panel).contains("See you"));

        findText(panel, "On my way!").performClick();
        EditText input = screen.findViewById(R.id.edit_input_message);
        assertEquals("On my way!", input.getText().toString());
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("Alice has it", () -> !rig.messagesOf("a8", convId).isEmpty());
        String[] msg = rig.messagesOf("a8", convId).get(0);
        assertEquals("On my way!", msg[0]);
        assertTrue(msg[1], msg[1].contains("commonWordsId"));
    }

    private static void add(FragmentActivity screen, String phrase) {
        tap(screen, screen.getString(R.string.chatui_add_useful_expressions));
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        save(Robolectric.buildActivity(CommonLanguageModifyActivity.class, add.intent).setup().get(), phrase, screen, add);
    }

    /** Types the phrase, saves it and hands the result to the screen that asked. */
    private static void save(Activity modify, String phrase, Activity caller, ShadowActivity.IntentForResult request) {
        EditText content = modify.findViewById(R.id.et_content);
        content.setText(phrase);
        modify.findViewById(R.id.base_title_right_text_btn).performClick();
        await("saved", modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static View row(View list, String phrase) {
        View row = findText(list, phrase);
        while (row.findViewById(R.id.tv_edit) == null) {
            row = (View) row.getParent();
        }
        return row;
    }
}
