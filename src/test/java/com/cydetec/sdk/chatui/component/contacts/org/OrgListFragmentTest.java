package com.cydetec.sdk.chatui.component.contacts.org;

import static com.cydetec.sdk.chatui.component.ScreenRig.find;
import static com.cydetec.sdk.chatui.component.ScreenRig.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The org tree's departments list their members from the IM server replacement; a member opens. */
@RunWith(RobolectricTestRunner.class)
public class OrgListFragmentTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice", "Bob", "Carol", "Dave");
        rig.server.setOrg("u1", "D1", "Sales");
        rig.server.setOrg("u2", "D1", "Sales");
        rig.server.setOrg("u3", "D2", "Support");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private static FragmentActivity department(String orgCode) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrgListFragment.newInstance(orgCode)).commitNow();
        return host;
    }

    @Test
    public void departmentsListTheirMembersAndAMemberOpensInAChat() {
        FragmentActivity sales = department("D1");
        View bob = shown(sales, "Bob");
        shown(sales, "Carol");
        assertNull(find(sales.getWindow().getDecorView(), "Dave"));
        FragmentActivity support = department("D2");
        shown(support, "Dave");
        assertNull(find(support.getWindow().getDecorView(), "Bob"));

        while (bob.findViewById(R.id.chatui_ib_contacts_send_msg) == null) {
            bob = (View) bob.getParent();
        }
        bob.findViewById(R.id.chatui_ib_contacts_send_msg).performClick();
        Intent chat = shadowOf(sales).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Bundle expected = ChatFragment.buildIntentExtras().userId("u1").get();
        for (String key : expected.keySet()) {
            assertEquals(key, expected.get(key), chat.getExtras().get(key));
        }
    }

    @Test
    public void anEmptyDepartmentShowsTheEmptyRowAndNoCodeClosesTheScreen() {
        FragmentActivity empty = department("D9");
        ScreenRig.await("the empty row", () -> empty.findViewById(R.id.chatui_contact_empty_textview) != null);
        assertNull(empty.findViewById(R.id.chatui_pb_loading));
        assertTrue(department(" ").isFinishing());
    }
}
