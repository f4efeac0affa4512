package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Bob taps emoji from the panel's emoji page (read from the EmojiList.json asset) and sends them to Alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class ChatEmojiTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void anEmojiTappedInThePanelIsTypedDeletedAndSent() throws Exception {
        rig = new ChatTestRig();
        rig.addUser("a20", "Alice");
        rig.addUser("b20", "Bob");
        long convId = rig.createConv("a20", "b20");
        rig.signIn("b20", "Bob");

        FragmentActivity screen = ChatTestRig.openChat(convId);
        ((ChatFragment) screen.getSupportFragmentManager().findFragmentByTag("chat")).changeBottomView(2);
        GridView emoji = emojiPage(screen.findViewById(R.id.vp_face));
        // Eight emoji of the asset, then the delete key.
        assertEquals(9, emoji.getCount());
        EditText input = screen.findViewById(R.id.edit_input_message);
        input.setText("hi ");
        input.setSelection(3);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        assertEquals("hi \uD83D\uDE00", input.getText().toString());
        emoji.performItemClick(emoji.getChildAt(8), 8, 8);
        assertEquals("hi ", input.getText().toString());

        // In a phone's 360 dp the delete key's word stays on one line in its cell.
        emoji.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        emoji.layout(0, 0, 360, 1000);
        assertEquals(1, ((TextView) emoji.getChildAt(8)).getLineCount());

        emoji.performItemClick(emoji.getChildAt(7), 7, 7);
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("Alice has it", () -> !rig.messagesOf("a20", convId).isEmpty());
        assertEquals("hi \u2764", rig.messagesOf("a20", convId).get(0)[0]);
    }

    /** The panel's first page: the emoji grid of nine columns, laid out. */
    private static GridView emojiPage(ViewGroup pager) {
        ShadowLooper.idleMainLooper();
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof GridView && ((GridView) page).getNumColumns() == 9) {
                page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1080, 1000);
                return (GridView) page;
            }
        }
        throw new AssertionError("no emoji page");
    }
}
