package com.cydetec.sdk.chatui.component.contacts;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static com.cydetec.sdk.chatui.component.ScreenRig.find;
import static com.cydetec.sdk.chatui.component.ScreenRig.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.label.LabelEditActivity;
import com.cydetec.sdk.chatui.component.contacts.label.LabelMemberSelectActivity;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsInfoRequester;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.view.ClearableEditTextView;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Contacts, groups, labels and search from their screens against the IM server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice", "Bob", "Carol");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Clicks the row that shows the text. */
    static void tap(Activity screen, String text) {
        View view = shown(screen, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void labelMadeWithAMemberFoundBySearchShowsItsMembers() {
        LabelEditActivity add = open(LabelEditActivity.class,
                LabelEditActivity.getStartIntent(RuntimeEnvironment.getApplication(), LabelEditActivity.TYPE_ADD, null));
        ((ClearableEditTextView) add.findViewById(R.id.chatui_contacts_label_cet)).setText("Clients");
        add.findViewById(R.id.tv_add_group_member).performClick();
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        LabelMemberSelectActivity select = open(LabelMemberSelectActivity.class, selectIntent);
        ((EditText) select.findViewById(R.id.et_search_keyword)).setText("Bo");
        tap(select, "Bob");
        select.findViewById(R.id.base_title_right_text_btn).performClick();
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shown(add, "Bob");
        shown(add, add.getString(R.string.chatui_contacts_label_user_num, 1));
        add.findViewById(R.id.base_title_right_text_btn).performClick();
        await("the label saved", add::isFinishing);

        ContactsListActivity labels = open(ContactsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class)
                .putExtra(ContactsListActivity.TAG_FLAG_FRAGMENT, ContactsListActivity.FLAG_CONV_LABEL));
        // The label's row: its name and count, not the new-label button's word.
        assertNull(find((View) shown(labels, "Clients").getParent(), labels.getString(R.string.chatui_contacts_label_add_label)));
        tap(labels, "Clients");
        LabelEditActivity edit = open(LabelEditActivity.class, shadowOf(labels).getNextStartedActivityForResult().intent);
        shown(edit, edit.getString(R.string.chatui_contacts_label_user_num, 1));
        shown(edit, "Bob");
        assertNull(find(edit.getWindow().getDecorView(), "Carol"));
    }

    /** Waits until the user's device lists a conversation. */
    private static void awaitAChat() {
        await("a chat synced", () -> {
            List<ConvBean> chats = ChatTestRig.call(cb -> IM.getInstance().fetchConvList(cb));
            return chats != null && !chats.isEmpty();
        });
    }

    @Test
    public void aTappedRecentContactsRowIsTickedAndCountedInTheLabel() throws Exception {
        // The IM keeps the user's message sync point in the settings of the first test's app (a process-wide
        // singleton): on this test's new server it starts over, as on a first log-in.
        UserConfigSP.getInstance(RuntimeEnvironment.getApplication()).setLastestSeq(0);
        rig.rig.send("u1", rig.rig.createConv("u1", "u0"), "hi");
        awaitAChat();
        LabelEditActivity add = open(LabelEditActivity.class,
                LabelEditActivity.getStartIntent(RuntimeEnvironment.getApplication(), LabelEditActivity.TYPE_ADD, null));
        add.findViewById(R.id.tv_add_group_member).performClick();
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        LabelMemberSelectActivity select = open(LabelMemberSelectActivity.class, selectIntent);
        ScreenRig.tapRow(select, select.getString(R.string.chatui_group_create_contacts_recent_contacts));
        View row = ScreenRig.tapRow(select, "Bob");
        await("Bob's box ticked", () -> ((CheckBox) row.findViewById(R.id.cb_select)).isChecked());
        // The picked member's avatar shows in the strip above the search; tapped, it un-picks them.
        ViewGroup strip = select.findViewById(R.id.rv_selected_avatar);
        await("Bob in the strip", () -> strip.getChildCount() == 1);
        View avatar = strip.getChildAt(0).findViewById(R.id.iv_selected_avatar);
        Rect drawn = new Rect();
        int size = select.getResources().getDimensionPixelSize(R.dimen.chatui_group_create_selected_avatar_size);
        assertTrue(avatar.getGlobalVisibleRect(drawn) && drawn.width() == size && drawn.height() == size);
        avatar.performClick();
        await("Bob's box cleared", () -> !((CheckBox) row.findViewById(R.id.cb_select)).isChecked() && strip.getChildCount() == 0);
        ScreenRig.tapRow(select, "Bob");
        await("Bob's box ticked again", () -> ((CheckBox) row.findViewById(R.id.cb_select)).isChecked());
        select.findViewById(R.id.base_title_right_text_btn).performClick();
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shown(add, add.getString(R.string.chatui_contacts_label_user_num, 1));
    }

    @Test
    public void theGroupChatsPageShowsTheUsersGroupsUnderItsSearchEntry() throws Exception {
        rig.rig.fromOtherDevice("u1", "conv/create", "members", "u0,u2", "conv_type", "2");
        awaitAChat();
        ContactsListActivity groups = open(ContactsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class)
                .putExtra(ContactsListActivity.TAG_FLAG_FRAGMENT, ContactsListActivity.FLAG_CONV_GROUP));
        // on the screen, not under a search entry that takes the page
        assertTrue(shown(groups, "Carol").getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(java.util.Collections.emptyList(), ScreenRig.wordless(groups.getWindow().getDecorView()));
    }

    @Test
    public void aGroupNotStoredOnThePhoneOpensEmpty() {
        Activity edit = open(com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity.class,
                com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity.getStartIntent(
                        RuntimeEnvironment.getApplication(), "Friends", "no-such-group"));
        assertEquals("Friends", ((EditText) edit.findViewById(R.id.edit_group_name)).getText().toString());
    }

    @Test
    public void searchFindsWhatTheServerHolds() {
        TotalSearchActivity search = open(TotalSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), TotalSearchActivity.class));
        ((EditText) search.findViewById(R.id.chatui_et_total_search_input)).setText("Car");
        shown(search, "Carol");
        assertNull(find(search.getWindow().getDecorView(), "Bob"));

        SingleSearchActivity.startSingleSeatchActivity(search, SingleSearchActivity.SearchType.TYPE_UC, "Bo");
        SingleSearchActivity colleagues = open(SingleSearchActivity.class, shadowOf(search).getNextStartedActivity());
        shown(colleagues, "Bob");
        assertNull(find(colleagues.getWindow().getDecorView(), "Carol"));
    }

    @Test
    public void groupMadeInTheGroupListAndAContactMovedIntoIt() {
        AtomicBoolean followed = new AtomicBoolean();
        ContactsManager.getInstance().setFollowing("u1", 1, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                followed.set(response.errno == 0);
            }

            @Override
            public void onError(IMException e) {
            }
        });
        await("the follow", followed::get);
        // The contacts list shows the contacts' group and keeps their cards, which the contact picker reads.
        ContactsListActivity contacts = open(ContactsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class));
        shown(contacts, "未分组用户");
        await("Bob's card kept", () -> CompletableFuture.supplyAsync(() -> DBManager.getInstance().getUserDaoHelper().getUserById("u1")).join() != null);
        AllGroupActivity groups = open(AllGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllGroupActivity.class));
        groups.findViewById(R.id.tv_add_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_group_name)).setText("Friends");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        tap(groups, "Friends");
        Activity edit = open(com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity.class, shadowOf(groups).getNextStartedActivity());
        edit.findViewById(R.id.tv_add_group_member).performClick();
        Activity choose = open(com.cydetec.sdk.chatui.component.contacts.group.ChooseContactActivity.class, shadowOf(edit).getNextStartedActivity());
        tap(choose, "Bob");
        choose.findViewById(R.id.base_title_right_text_btn).performClick();
        shown(edit, "Bob");
        edit.findViewById(R.id.base_title_right_text_btn).performClick();

        AllGroupActivity again = open(AllGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllGroupActivity.class));
        assertNotNull(shown(again, again.getString(R.string.chatui_contacts_group_name_count, "Friends", 1)));
    }

    @Test
    public void aGroupsLastPageIsToldToTheListWhenTheUserLookupGetsNoAnswer() throws Exception {
        List<IContactListChildItem> rows = new CopyOnWriteArrayList<>();
        ContactsListAdapter adapter = new ContactsListAdapter(RuntimeEnvironment.getApplication());
        int[] told = {-1};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = rows.size();
            }
        });
        rig.server.close(); // the network is down
        new ContactsInfoRequester("g1", Arrays.asList("u1", "u2"), rows, adapter, null, null).request(0, 20);
        await("the page's two rows told to the list", () -> told[0] == 2);
    }
}
