package com.cydetec.sdk.chatui.conv.convlist;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static com.cydetec.sdk.chatui.component.ScreenRig.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListBannersAdapter;
import com.cydetec.sdk.chatui.conv.search.SearchConversationFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation list screen of a user signed in through ChatUiSdk, fed by two others over the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private ChatTestRig rig;
    private long convId;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void listsConversationsNewestFirstWithUnreadAndLastMessageAndMovesUpOnANewMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a2", "Alice");
        rig.addUser("b2", "Bob");
        rig.addUser("c2", "Carol");
        long withAlice = rig.createConv("a2", "b2");
        rig.send("a2", withAlice, "one");
        rig.send("a2", withAlice, "two");
        long withCarol = rig.createConv("c2", "b2");
        rig.send("c2", withCarol, "three");

        rig.me = new MyInfoBean("b2", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), null);
        ChatUiSdk.openIM(app, param("b2"));
        RecyclerView list = Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.chatui_conv_list_recycler_view);

        await("both conversations", () -> rows(list).equals(Arrays.asList("Carol|three|1", "Alice|two|2")));
        rig.send("a2", withAlice, "four");
        await("Alice's conversation on top", () -> rows(list).equals(Arrays.asList("Alice|four|3", "Carol|three|1")));
    }

    @Test
    public void theBannersTheServerKeepsLeadTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("b12", "Bob");
        rig.server.addConvListBanner("im_banner_1", "{\"title\":\"Sale\"}", "t1");
        rig.me = new MyInfoBean("b12", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), null);
        ChatUiSdk.openIM(app, param("b12"));
        RecyclerView list = Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.chatui_conv_list_recycler_view);

        await("the banner row", () -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) == ConversationListAdapter.VIEW_TYPE_BANNER);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView banners = list.getChildAt(0).findViewById(R.id.items_rv);
        assertEquals("im_banner_1", ((ConvListBannersAdapter) banners.getAdapter()).getDatas().get(0).name);
    }

    @Test
    public void theMenuOffersToMuteAConversationThatIsNotMutedAndMutesIt() throws Exception {
        RecyclerView list = bobsListWithAlice("a22", "b22");
        View menu = longPressFirstRow(list);
        assertNull(find(menu, "取消免打扰"));
        find(menu, "消息免打扰").performClick();
        await("muted on the server", () -> fromBobsDevice("b22", "conv/config/get", "conv_id", String.valueOf(convId)).get("is_nodisturb").getAsBoolean());
        await("the row muted", () -> {
            rows(list);
            View icon = list.getChildAt(0).findViewById(R.id.chatui_conv_item_disturb);
            return icon != null && icon.isShown();
        });
        assertNotNull(find(longPressFirstRow(list), "取消免打扰"));
    }

    @Test
    public void theFirstContactGroupIsMadeFromTheMenuAndTheConversationMovedIntoIt() throws Exception {
        RecyclerView list = bobsListWithAlice("a23", "b23");
        find(longPressFirstRow(list), "设置分组").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        await("no group yet", () -> find(window, "暂无分组，请先新建分组") != null);
        // the new-group control shows and can be tapped
        assertEquals(new ArrayList<View>(), ScreenRig.wordless(window));
        dialog.findViewById(R.id.iv_add).performClick();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("Clients");
        find(window, "确定").performClick();
        await("the new group, chosen", () -> find(dialog.findViewById(R.id.rv), "Clients") != null);
        find(window, "确定").performClick();
        await("Alice in the group", () -> {
            for (JsonElement group : fromBobsDevice("b23", "contacts/group/list/v2").getAsJsonArray("groupList")) {
                if (group.getAsJsonObject().get("group_name").getAsString().equals("Clients")) {
                    return group.getAsJsonObject().getAsJsonArray("group_member_list").toString().equals("[\"a23\"]");
                }
            }
            return false;
        });
    }

    @Test
    public void theListShowsTheConversationsAgainWhenItsViewIsMadeAgain() throws Exception {
        RecyclerView list = bobsListWithAlice("a24", "b24");
        FragmentManager fragments = ((FragmentActivity) list.getContext()).getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.chatui_fragment_container);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView again = fragment.getView().findViewById(R.id.chatui_conv_list_recycler_view);
        await("Alice's conversation again", () -> rows(again).equals(Arrays.asList("Alice|hello|1")));
    }

    @Test
    public void aSearchResultOpensTheChatAfterTheSystemRecreatedTheSearch() throws Exception {
        bobsListWithAlice("a25", "b25");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SearchConversationFragment.newInstance("Alice", ChatUiSdk.getChatConvListDependency())).commitNow();
        host.recreate();
        RecyclerView results = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(R.id.chatui_conv_list_recycler_view);
        await("Alice's conversation found", () -> rows(results).equals(Arrays.asList("Alice|hello|1")));
        results.getChildAt(0).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Bob signed in, his conversation list shown with the conversation Alice began. */
    private RecyclerView bobsListWithAlice(String alice, String bob) throws Exception {
        rig = new ChatTestRig();
        rig.addUser(alice, "Alice");
        rig.addUser(bob, "Bob");
        convId = rig.createConv(alice, bob);
        rig.send(alice, convId, "hello");
        rig.signIn(bob, "Bob");
        RecyclerView list = Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.chatui_conv_list_recycler_view);
        await("Alice's conversation", () -> rows(list).equals(Arrays.asList("Alice|hello|1")));
        return list;
    }

    /** The menu of a long press on the first row. */
    private static View longPressFirstRow(RecyclerView list) {
        rows(list);
        list.getChildAt(0).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await("the menu", () -> find(menu, "删除会话") != null);
        return menu;
    }

    private JsonObject fromBobsDevice(String bob, String path, String... form) {
        try {
            return rig.fromOtherDevice(bob, path, form);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Each row as name|last message|unread badge. */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView unread = row.findViewById(R.id.chatui_conv_item_unread);
            if (unread == null) {
                rows.add(((TextView) row.findViewById(R.id.chatui_conv_list_state_text)).getText().toString());
                continue;
            }
            rows.add(text(row, R.id.chatui_conv_item_title) + "|" + text(row, R.id.chatui_conv_item_content) + "|"
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
