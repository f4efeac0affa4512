package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.common.CommonConvDetailActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.view.AutoSizeLinearLayout;
import com.cydetec.sdk.chatui.view.refresh.CommonPullToRefreshView;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.IMExecutor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The chat screen of a user signed in through ChatUiSdk, with a peer who works through the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        // The chat screen's listeners stay in the IM's singleton, which later tests share, until it is destroyed.
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    private ActivityController<CommonAndGroupConvChatActivity> chat;
    private Activity screen;
    private long convId;

    private void openChatOfBobWithAlice(String alice, String bob) throws Exception {
        openChatOfBobWithAlice(alice, bob, () -> { });
    }

    /**
     * Bob signs in through ChatUiSdk (unless he did) and opens a chat with Alice as the app does;
     * {@code started} runs once the chat screen has started and asked for the conversation's detail.
     */
    private void openChatOfBobWithAlice(String alice, String bob, Runnable started) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (rig == null) {
            rig = new ChatTestRig();
        }
        rig.addUser(alice, "Alice");
        rig.addUser(bob, "Bob");
        rig.me = new MyInfoBean(bob, "Bob", null);
        if (!ChatUiSdk.isLogin()) { // init makes the IM's event bus anew: once a sign-in, as the app does
            ChatUiSdk.init(app, rig.dependency(), null);
            ChatUiSdk.openIM(app, param(bob));
        }

        // The router screen creates the conversation and opens the chat screen of its type.
        Intent open = new Intent(app, ChatActivity.class).putExtras(ChatActivity.buildExtras().userId(alice).get());
        Activity router = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent[] chat = new Intent[1];
        await("the chat screen", () -> (chat[0] = shadowOf(router).getNextStartedActivity()) != null);
        assertEquals(CommonAndGroupConvChatActivity.class.getName(), chat[0].getComponent().getClassName());
        this.chat = Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, chat[0]).create().start();
        started.run();
        screen = this.chat.postCreate(null).resume().visible().topActivityResumed(true).get();
        convId = chat[0].getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0);
        // The screen lists the messages, listens for new ones and wires its input once the conversation's detail is read.
        await("the conversation on the chat screen", () -> ((RecyclerView) screen.findViewById(R.id.chat_list_view)).getAdapter() != null);
    }

    private void type(String text) {
        EditText input = screen.findViewById(R.id.edit_input_message);
        input.setText(text);
        screen.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("", input.getText().toString());
    }

    private List<String> shown() {
        return texts(screen.findViewById(R.id.chat_list_view));
    }

    @Test
    public void textTypedAndSentReachesThePeerAndThePeersAnswerShows() throws Exception {
        openChatOfBobWithAlice("a3", "b3");
        type("hello Alice");
        await("Alice has it", () -> peerMessages("a3").contains("hello Alice"));

        rig.send("a3", convId, "hi Bob");
        await("Alice's answer on the screen", () -> shown().contains("hi Bob"));
        assertTrue(shown().indexOf("hello Alice") < shown().indexOf("hi Bob"));
    }

    @Test
    public void theReadReceiptShowsAndAWithdrawnMessageLeavesBothSides() throws Exception {
        openChatOfBobWithAlice("a4", "b4");
        type("oops");
        await("Alice has it", () -> peerMessages("a4").contains("oops"));
        rig.fromOtherDevice("a4", "msg/read", "conv_id", String.valueOf(convId), "msg_id", peerMessageIds("a4").get(0));
        String[] withTime = screen.getString(R.string.chatui_chat_msg_mark_as_read_with_time, "\n").split("\n");
        await("the read mark", () -> shown().stream().anyMatch(t -> t.matches(Pattern.quote(withTime[0]) + ".+"
                + (withTime.length > 1 ? Pattern.quote(withTime[1]) : ""))));

        View bubble = find(screen.findViewById(R.id.chat_list_view), "oops");
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), screen.getString(R.string.chatui_menu_withdraw)).performClick();
        await("withdrawn for Alice", () -> !peerMessages("a4").contains("oops"));
        await("the withdraw notice on the screen", () -> shown().contains("\"Bob\"撤回了一条消息"));
        assertFalse(shown().contains("oops"));
    }

    @Test
    public void theMessagesShowAboveTheInputBarWhoseSwitchAndFunctionsTheServerGives() throws Exception {
        openChatOfBobWithAlice("a5", "b5");
        rig.send("a5", convId, "hello");
        await("Alice's message", () -> shown().contains("hello"));

        // On a phone's screen: the title, the messages, and the input bar at the bottom.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View list = screen.findViewById(R.id.chat_list_view);
        View bar = screen.findViewById(R.id.chatui_input_text_layout);
        View message = find(list, "hello");
        assertEquals(1920, top(bar) + bar.getHeight());
        assertTrue(bar.getHeight() < 1920 / 4);
        assertEquals(top(bar), top(list) + list.getHeight());
        assertTrue(top(message) >= top(list) && top(message) + message.getHeight() <= top(bar));

        // The server's audio policy shows the voice switch, its function items fill the panel.
        View voiceSwitch = screen.findViewById(R.id.btn_chat_switch_voice_and_text);
        await("the voice switch", voiceSwitch::isShown);
        voiceSwitch.performClick();
        assertTrue(screen.findViewById(R.id.btn_press_to_send_voice).isShown());
        screen.findViewById(R.id.btn_chat_more_function).performClick();
        View panel = screen.findViewById(R.id.panel_function_more);
        await("the server's functions", () -> ChatTestRig.texts(panel).equals(List.of("相册", "拍摄", "常用语", "语音输入")));
    }

    @Test
    public void aClosedAudioPolicyKeepsTheVoiceSwitchHidden() throws Exception {
        rig = new ChatTestRig();
        rig.server.setChatPolicy("audio_policy", 1);
        rig.server.setChatPolicy("emoticon_policy", "disable");
        openChatOfBobWithAlice("a7", "b7");
        await("the chat's policies", () -> "disable".equals(ChatUiSp.getInstance().getCustomEmoticonPolicy()));
        assertFalse(screen.findViewById(R.id.btn_chat_switch_voice_and_text).isShown());
    }

    @Test
    public void theDetailOpenedFromTheTitlePinsTheChatAndStartsAGroupWithThePeer() throws Exception {
        openChatOfBobWithAlice("a9", "b9");
        View settings = screen.findViewById(R.id.chatui_chat_title_settings);
        await("the detail's button", settings::isShown);
        settings.performClick();
        Activity detail = Robolectric.buildActivity(CommonConvDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View pin = ScreenRig.tap(detail, detail.getString(R.string.chatui_chat_detail_stick_top));
        await("the server's answer", pin::isEnabled);
        assertTrue(rig.fromOtherDevice("b9", "conv/config/get", "conv_id", String.valueOf(convId)).get("is_stickytop").getAsBoolean());
        ScreenRig.tap(detail, detail.getString(R.string.chatui_group_create_activity_title));
        assertEquals(CreateGroupConvActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aButtonUnderAMessageOpensItsLianjiaimLink() throws Exception {
        openChatOfBobWithAlice("a10", "b10");
        // The SDK's own links are written under lianjiaim://: a button under Alice's message opens Bob's labels.
        String card = "{\"cardID\":17,\"uiModel\":{\"expands\":[{\"text\":\"我的标签\",\"action\":\"lianjiaim://ljim/menu/contacts/mylabels\"}]}}";
        JsonObject attr = new JsonObject();
        attr.addProperty("expand_scheme", "lianjiaim://ljim/httpreq/expand");
        attr.addProperty("cardData", card);
        rig.fromOtherDevice("a10", "msg/send", "conv_id", String.valueOf(convId), "msg_local_id", String.valueOf(System.nanoTime()),
                "msg_type", "-1", "msg_payload", "your labels", "msg_attr", attr.toString());
        ScreenRig.tap(screen, "我的标签");
        assertEquals(ContactsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountDetailLinkWithoutAMessageIsHandled() throws Exception {
        openChatOfBobWithAlice("a12", "b12");
        // A top bar's or a server's action link comes with no message: nothing names the account.
        assertTrue(SchemeUtil.handUrlSchemeClick(screen, convId, "lianjiaim://ljim/chatui/accountConvDetail"));
    }

    @Test
    public void aMessageThatArrivesWhileTheChatOpensStaysShown() throws Exception {
        // Alice wrote twice before Bob opens the chat. The chat's first load runs on the IM's pool; the pool is held from
        // the conversation's detail on, so Alice's third message arrives after the chat listens and before that load ends.
        rig = new ChatTestRig();
        rig.addUser("a11", "Alice");
        rig.addUser("b11", "Bob");
        rig.signIn("b11", "Bob");
        long conv = rig.createConv("a11", "b11");
        rig.send("a11", conv, "older one");
        rig.send("a11", conv, "older two");
        await("Bob's device has them", () -> ChatTestRig.<List<Msg>>call(cb -> IM.getInstance().queryLocalConvMsgs(conv, -1, cb)).size() == 2);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) IMExecutor.getIMExecutor();
        CountDownLatch held = new CountDownLatch(1);
        try {
            openChatOfBobWithAlice("a11", "b11", () -> {
                for (int i = 0; i < pool.getCorePoolSize(); i++) {
                    pool.execute(() -> {
                        try {
                            held.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    });
                }
            });
            rig.send("a11", convId, "are you there");
            await("Alice's message", () -> shown().contains("are you there"));
        } finally {
            held.countDown();
        }
        RecyclerView list = screen.findViewById(R.id.chat_list_view);
        await("the first load's end", () -> list.getAdapter().getItemCount() == 3);
        // The rows drawn, not only the adapter's data: the older messages in order, the new one once.
        List<String> messages = List.of("older one", "older two", "are you there");
        assertEquals(messages, shown().stream().filter(messages::contains).collect(Collectors.toList()));
    }

    @Test
    public void anAssistantCardStillShowsAfterTheNextMessage() throws Exception {
        openChatOfBobWithAlice("a13", "b13");
        // A card message (330) carries its card as cardData, beside the scheme it is fetched again from.
        JsonObject card = new JsonObject();
        card.addProperty("cardData", "{\"cardID\":10,\"uiModel\":{\"intro\":\"Pick a day\"}}");
        card.addProperty("scheme", "lianjiaim://ljim/card?id=1");
        rig.send("a13", convId, 330, card.toString());
        await("the card", () -> shown().contains("Pick a day"));
        rig.send("a13", convId, "hello");
        await("Alice's message", () -> shown().contains("hello"));
        assertTrue(shown().contains("Pick a day"));
    }

    @Test
    public void aTitleOfNoResourceHidesTheRefreshHeadersTitle() throws Exception {
        openChatOfBobWithAlice("a6", "b6");
        CommonPullToRefreshView refresh = screen.findViewById(R.id.chat_pull_to_refresh_layout);
        TextView title = refresh.findViewById(R.id.tv_ad);
        refresh.setTitle(R.string.chatui_pull_to_refresh_pull_label);
        assertEquals(View.VISIBLE, title.getVisibility());

        refresh.setTitle(0);
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text that wraps by its drawn width
    public void anAutoSizeChildThatWrapsInTheWidthLeftShowsAllItsLines() throws Exception {
        openChatOfBobWithAlice("a8", "b8");
        AutoSizeLinearLayout row = new AutoSizeLinearLayout(screen, null);
        TextView name = new TextView(screen);
        name.setText("a name that fits the row on its own");
        row.addView(name, row.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(R.attr.autoSize, "1").build()));
        // one line in the whole row; the tag after it leaves half of that
        int width = (int) name.getPaint().measureText(name.getText().toString()) + 20;
        row.addView(new View(screen), new AutoSizeLinearLayout.LayoutParams(width / 2, 1));

        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue(name.getLineCount() > 1);
        assertTrue(name.getMeasuredHeight() >= name.getLayout().getHeight());
        assertTrue(row.getMeasuredHeight() >= name.getMeasuredHeight());
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> peerMessageIds(String peer) {
        List<String> ids = new ArrayList<>();
        peerList(peer).forEach(msg -> ids.add(msg.getAsJsonObject().get("msg_id").getAsString()));
        return ids;
    }

    private List<String> peerMessages(String peer) {
        List<String> texts = new ArrayList<>();
        peerList(peer).forEach(msg -> texts.add(msg.getAsJsonObject().get("msg_payload").getAsString()));
        return texts;
    }

    /** The conversation's messages as the peer's device lists them, newest first. */
    private JsonArray peerList(String peer) {
        try {
            return rig.fromOtherDevice(peer, "msg/list", "conv_id", String.valueOf(convId),
                "max_send_time", String.valueOf(Long.MAX_VALUE), "limit", "20").getAsJsonArray("list");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown in the message list, top to bottom. */
    private static List<String> texts(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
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
