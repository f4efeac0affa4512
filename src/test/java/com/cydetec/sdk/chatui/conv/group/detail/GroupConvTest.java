package com.cydetec.sdk.chatui.conv.group.detail;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A group chat that Alice made with Bob and Carol: Bob works through the screens, the others through the IM server. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void groupChatReachesTheMembersAndItsDetailListsThemAndRenamesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a6", "Alice");
        rig.addUser("b6", "Bob");
        rig.addUser("c6", "Carol");
        long convId = rig.fromOtherDevice("a6", "conv/create", "members", "b6,c6", "conv_type", "2").get("conv_id").getAsLong();
        rig.send("a6", convId, "hi all");
        rig.me = new MyInfoBean("b6", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), null);
        ChatUiSdk.openIM(app, param("b6"));

        // A chat opened by its conversation id alone: the router fetches its type first.
        Intent open = new Intent(app, ChatActivity.class).putExtras(ChatActivity.buildExtras().convId(convId).get());
        Activity router = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent[] chat = new Intent[1];
        await("the chat screen", () -> (chat[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, chat[0]).setup().get();
        await("Alice's message", () -> texts(screen.findViewById(R.id.chat_list_view)).contains("hi all"));
        ((EditText) screen.findViewById(R.id.edit_input_message)).setText("hello group");
        screen.findViewById(R.id.btn_chat_send).performClick();
        await("Carol has it", () -> messagesOf("c6", convId).contains("hello group"));

        ConvBean conv = ChatTestRig.call(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        Activity detail = Robolectric.buildActivity(GroupConvDetailActivity.class,
                GroupConvDetailActivity.getStartIntent(app, conv, null)).setup().get();
        View root = detail.findViewById(android.R.id.content);
        await("the members", () -> texts(root).containsAll(List.of("Alice", "Bob", "Carol")));

        find(root, R.id.chatui_group_ll_change_group_name).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivity();
        Activity title = Robolectric.buildActivity(GroupConvModifyTitleActivity.class, rename).setup().get();
        ((EditText) title.findViewById(R.id.et_group_title)).setText("Team");
        title.findViewById(R.id.base_title_right_text_btn).performClick();
        await("saved", title::isFinishing);
        assertEquals("Team", rig.fromOtherDevice("c6", "conv/detail/fetch", "conv_id", String.valueOf(convId))
                .get("conv_title").getAsString());
    }

    private List<String> messagesOf(String ucid, long convId) {
        List<String> texts = new ArrayList<>();
        try {
            for (JsonElement msg : rig.fromOtherDevice(ucid, "msg/list", "conv_id", String.valueOf(convId),
                    "max_send_time", String.valueOf(Long.MAX_VALUE), "limit", "20").getAsJsonArray("list")) {
                texts.add(msg.getAsJsonObject().get("msg_payload").getAsString());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return texts;
    }

    private static View find(View view, int id) {
        texts(view);
        View found = view.findViewById(id);
        assertTrue("view " + id, found != null);
        return found;
    }

    /** The texts shown under the view, top to bottom, each list laid out on a tall screen. */
    private static List<String> texts(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
