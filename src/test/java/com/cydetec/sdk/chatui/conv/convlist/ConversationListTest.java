package com.cydetec.sdk.chatui.conv.convlist;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListBannersAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation list screen of a user signed in through ChatUiSdk, fed by two others over the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private ChatTestRig rig;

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
