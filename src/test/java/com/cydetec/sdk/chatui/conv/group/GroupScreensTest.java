package com.cydetec.sdk.chatui.conv.group;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static com.cydetec.sdk.chatui.component.ScreenRig.find;
import static com.cydetec.sdk.chatui.component.ScreenRig.shown;
import static com.cydetec.sdk.chatui.component.ScreenRig.tap;
import static com.cydetec.sdk.chatui.component.ScreenRig.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.RecentChatSessionActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvNameCardActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvTransferOwnerActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvlMembersOperationActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Alice makes and runs group chats on the IM screens; Bob (u1), Carol (u2) and Dave (u3) see the result
 * through the IM server, as the SDK on their devices would.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Rule
    public final TestName test = new TestName();
    private ChatTestRig rig;
    /** Alice's ucid differs in each test: the IM SDK keeps a user's sync state across the tests of a class. */
    private String alice;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        rig = new ChatTestRig();
        alice = "a" + (test.getMethodName().hashCode() & 0xFFFF);
        rig.addUser(alice, "Alice");
        rig.addUser("u1", "Bob");
        rig.addUser("u2", "Carol");
        rig.addUser("u3", "Dave");
        rig.signIn(alice, "Alice");
    }

    @After
    public void tearDown() throws IOException {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void groupMadeOfPickedContactsOpensAndReachesThem() throws Exception {
        chatWithAlice("u1");
        aliceHasChats(1);
        CreateGroupConvActivity create = open(CreateGroupConvActivity.class, new Intent(app, CreateGroupConvActivity.class)
                .putExtras(CreateGroupConvFragment.makeCreateGroupArgument(null)));
        assertEquals(List.of(), com.cydetec.sdk.chatui.component.ScreenRig.wordless(create.getWindow().getDecorView()));
        pick(create, "Bob");
        // Carol found by a search of the colleagues.
        ((EditText) create.findViewById(R.id.chatui_group_create_et_search_keyword)).setText("Car");
        View[] found = new View[1];
        await("Carol found", () -> create.findViewById(R.id.chatui_group_create_rv_search_result_list) != null
                && (found[0] = find(create.findViewById(R.id.chatui_group_create_rv_search_result_list), "Carol")) != null);
        View carol = found[0];
        while (!carol.hasOnClickListeners()) {
            carol = (View) carol.getParent();
        }
        carol.performClick();
        shown(create, create.getString(R.string.chatui_group_create_ok_btn_with_num, 2)).performClick();

        Intent router = awaitStarted(create);
        assertEquals(ChatActivity.class.getName(), router.getComponent().getClassName());
        JsonObject group = groupOf("u1");
        assertEquals(List.of(alice, "u1", "u2"), members("u2", group.get("conv_id").getAsLong()));
        assertEquals(group.get("conv_id").getAsLong(), router.getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0));
        Activity chat = open(CommonAndGroupConvChatActivity.class, awaitStarted(open(ChatActivity.class, router)));
        shown(chat, "Alice、Bob、Carol(3)");
        // The group's notice is a line of its own, not its JSON in a bubble.
        await("the notice line", () -> ChatTestRig.texts(chat.getWindow().getDecorView()).contains("\"Alice\"创建了群聊"));
    }

    @Test
    public void ownerAddsAndRemovesMembersAndHandsTheGroupOn() throws Exception {
        chatWithAlice("u3");
        aliceHasChats(1);
        long convId = rig.fromOtherDevice(alice, "conv/create", "members", "u1,u2", "conv_type", "2").get("conv_id").getAsLong();
        ConvBean conv = ChatTestRig.call(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        GroupConvDetailActivity detail = open(GroupConvDetailActivity.class, GroupConvDetailActivity.getStartIntent(app, conv, null));
        // The member grid ends with the invite and remove buttons.
        await("the members and the manage buttons", () -> grid(detail).getChildCount() == 5);
        assertTrue(find(grid(detail), "Carol") != null);

        grid(detail).getChildAt(3).performClick();
        CreateGroupConvActivity invite = open(CreateGroupConvActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        pick(invite, "Dave");
        invite.findViewById(R.id.base_title_right_text_btn).performClick();
        await("Dave added", invite::isFinishing);
        assertEquals(List.of(alice, "u1", "u2", "u3"), members("u3", convId));

        grid(detail).getChildAt(4).performClick();
        Activity remove = open(GroupConvlMembersOperationActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        tapRow(remove, "Carol");
        remove.findViewById(R.id.base_title_right_text_btn).performClick();
        confirm();
        await("Carol removed", remove::isFinishing);
        assertEquals(List.of(alice, "u1", "u3"), members("u1", convId));

        grid(detail);
        detail.findViewById(R.id.chatui_group_ll_transfer_owner).performClick();
        Activity transfer = open(GroupConvTransferOwnerActivity.class, shadowOf(detail).getNextStartedActivity());
        tapRow(transfer, "Bob");
        confirm();
        await("the group handed on", transfer::isFinishing);
        assertEquals("u1", rig.fromOtherDevice("u3", "conv/detail/fetch?conv_id=" + convId).get("admin").getAsString());

        // The group's notices reach the members' chats.
        List<String> notices = new ArrayList<>();
        for (JsonElement msg : rig.fromOtherDevice("u1", "msg/list?limit=20&max_send_time=" + Long.MAX_VALUE + "&conv_id=" + convId).getAsJsonArray("list")) {
            notices.add(JsonParser.parseString(msg.getAsJsonObject().get("msg_payload").getAsString()).getAsJsonObject().get("desc").getAsString());
        }
        assertEquals(List.of("\"Alice\"将群主转让给\"Bob\"", "\"Alice\"将\"Carol\"移出了群聊", "\"Alice\"邀请\"Dave\"加入了群聊", "\"Alice\"创建了群聊"), notices);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void noticesOfChangesMadeElsewhereRefreshTheOpenDetail() throws Exception {
        long convId = rig.fromOtherDevice("u1", "conv/create", "members", alice + ",u2", "conv_type", "2").get("conv_id").getAsLong();
        ConvBean conv = ChatTestRig.call(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        GroupConvDetailActivity detail = open(GroupConvDetailActivity.class, GroupConvDetailActivity.getStartIntent(app, conv, null));
        await("the members", () -> find(grid(detail), "Carol") != null);

        rig.fromOtherDevice("u1", "conv/members/modify", "conv_id", String.valueOf(convId), "add_members", "u3", "del_members", "u2");
        rig.fromOtherDevice("u1", "conv/title/set", "conv_id", String.valueOf(convId), "title", "Team of the north station");
        await("Dave in, Carol out, the new name", () -> find(grid(detail), "Dave") != null && find(grid(detail), "Carol") == null
                && find(detail.findViewById(R.id.chatui_group_rv_group_members), "Team of the north station") != null);
        // A name longer than its row ends in an ellipsis.
        assertTrue(((TextView) detail.findViewById(R.id.chatui_chat_tv_group_name)).getLayout().getEllipsisCount(0) > 0);
    }

    @Test
    public void nameCardForwardsAnInvitationThatLetsAnotherJoin() throws Exception {
        long convId = rig.fromOtherDevice("u1", "conv/create", "members", alice + ",u2", "conv_type", "2").get("conv_id").getAsLong();
        ConvBean conv = ChatTestRig.call(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        // The detail's settings, scrolled to: the switches, and the name card's row.
        GroupConvDetailActivity detail = open(GroupConvDetailActivity.class, GroupConvDetailActivity.getStartIntent(app, conv, null));
        RecyclerView[] list = new RecyclerView[1];
        await("the settings", () -> (list[0] = detail.findViewById(R.id.chatui_group_rv_group_members)) != null
                && list[0].getAdapter().getItemCount() > 1);
        list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
        View quiet = tap(detail, detail.getString(R.string.chatui_menu_msg_not_disturb));
        await("the server's answer", quiet::isEnabled);
        assertTrue(rig.fromOtherDevice(alice, "conv/config/get", "conv_id", String.valueOf(convId)).get("is_nodisturb").getAsBoolean());
        tap(detail, detail.getString(R.string.chatui_chat_group_detail_group_name_card));
        Activity card = open(GroupConvNameCardActivity.class, shadowOf(detail).getNextStartedActivity());
        shown(card, "Bob、Alice、Carol");
        tap(card, card.getString(R.string.chatui_menu_transpond));
        Intent forward = shadowOf(card).getNextStartedActivity();
        assertEquals(122, forward.getIntExtra(RecentChatSessionActivity.EXTRA_MSG_TYPE, 0));
        JsonObject invitation = JsonParser.parseString(forward.getStringExtra(RecentChatSessionActivity.EXTRA_MSG_CONTENT)).getAsJsonObject();

        rig.fromOtherDevice("u3", "conv/join", "conv_id", String.valueOf(convId), "share_ucid", invitation.get("shareUcid").getAsString(),
                "ts", invitation.get("ts").getAsString(), "sign", invitation.get("sign").getAsString(), "source", "card");
        assertEquals(List.of(alice, "u1", "u2", "u3"), members("u1", convId));
    }

    @Test
    public void aSwitchTurnedOnStaysOnWhenTheSettingsAreDrawnAgain() throws Exception {
        long convId = rig.fromOtherDevice("u1", "conv/create", "members", alice + ",u2", "conv_type", "2").get("conv_id").getAsLong();
        ConvBean conv = ChatTestRig.call(cb -> IM.getInstance().fetchConvDetail(convId, cb));
        GroupConvDetailActivity detail = open(GroupConvDetailActivity.class, GroupConvDetailActivity.getStartIntent(app, conv, null));
        RecyclerView[] list = new RecyclerView[1];
        await("the settings", () -> (list[0] = detail.findViewById(R.id.chatui_group_rv_group_members)) != null
                && list[0].getAdapter().getItemCount() > 1);
        list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
        View quiet = tap(detail, detail.getString(R.string.chatui_menu_msg_not_disturb));
        await("the server's answer", quiet::isEnabled);
        list[0].getAdapter().notifyDataSetChanged();
        grid(detail);
        assertTrue(((CheckBox) detail.findViewById(R.id.chatui_chat_detail_btn_do_not_disturb)).isChecked());
    }

    @Test
    public void scannedGroupCodeJoinsTheGroupAndAForgedOneIsRefused() throws Exception {
        long convId = rig.fromOtherDevice("u1", "conv/create", "members", "u2", "conv_type", "2").get("conv_id").getAsLong();
        String code = decodeQr(rig.fromOtherDevice("u1", "conv/share?conv_id=" + convId).getAsJsonObject("qrcode").get("url").getAsString());

        Activity forged = open(GroupJoinByQrCodeActivity.class, GroupJoinByQrCodeActivity.getStartIntent(app, code.replaceAll("sign=\\w", "sign=x")));
        shown(forged, "not valid");
        Activity join = open(GroupJoinByQrCodeActivity.class, GroupJoinByQrCodeActivity.getStartIntent(app, code));
        shown(join, join.getString(R.string.chatui_group_join_done));
        assertEquals(List.of(alice, "u1", "u2"), members("u2", convId));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The detail's member grid, its list laid out on a tall screen of the display's width. */
    private static ViewGroup grid(Activity detail) {
        View list = detail.findViewById(R.id.chatui_group_rv_group_members);
        if (list == null) {
            return new FrameLayout(detail);
        }
        int width = detail.getResources().getDisplayMetrics().widthPixels;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 4000);
        ViewGroup grid = detail.findViewById(R.id.chatgroup_classify_container_recy);
        return grid != null ? grid : new FrameLayout(detail);
    }

    private static void aliceHasChats(int count) {
        await("Alice's chats", () -> {
            List<ConvBean> chats = ChatTestRig.call(cb -> IM.getInstance().fetchConvList(cb));
            return chats != null && chats.size() >= count;
        });
    }

    private static Intent awaitStarted(Activity screen) {
        Intent[] started = new Intent[1];
        await("a screen started by " + screen.getClass().getSimpleName(), () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A one-to-one chat the user opened with Alice: she has him among her recent contacts. */
    private void chatWithAlice(String ucid) throws IOException {
        rig.send(ucid, rig.createConv(ucid, alice), "hi");
    }

    /** Picks a recent contact in the member picker (its list's second group). */
    private static void pick(Activity picker, String name) {
        ExpandableListView list = picker.findViewById(R.id.expandable_list_view_contacts_list);
        await("the recent contacts", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 1);
        list.expandGroup(1);
        tapRow(picker, name);
    }

    private static void confirm() {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ChatTestRig.findText(dialog, dialog.getContext().getString(R.string.chatui_group_detail_ok_btn)).performClick();
    }

    /** The group the user is in, from his conversation list. */
    private JsonObject groupOf(String ucid) throws IOException {
        for (JsonElement conv : rig.fromOtherDevice(ucid, "user/conv/list?offset=0&limit=20").getAsJsonArray("list")) {
            if (conv.getAsJsonObject().get("conv_type").getAsInt() == 2) {
                return conv.getAsJsonObject();
            }
        }
        throw new AssertionError("no group");
    }

    private List<String> members(String ucid, long convId) throws IOException {
        List<String> members = new ArrayList<>();
        for (JsonElement member : rig.fromOtherDevice(ucid, "conv/members/list?offset=0&limit=20&conv_id=" + convId).getAsJsonArray("list")) {
            members.add(member.getAsJsonObject().get("ucid").getAsString());
        }
        members.sort(null);
        return members;
    }

    private static String decodeQr(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                // the code as drawn, with nothing around it: found by its corners, as the random sign's modules can pass
                // for a finder pattern (about one code in 60 was refused without this)
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
