package com.cydetec.sdk.chatui.component.usercard;

import static com.cydetec.sdk.chatui.component.ScreenRig.await;
import static com.cydetec.sdk.chatui.component.ScreenRig.shown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My business card: made, refused with a bad phone number, edited and read back from the IM server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserCardScreensTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private static UserCardDetailActivity openCard(int title) {
        UserCardDetailActivity screen = Robolectric.buildActivity(UserCardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCardDetailActivity.class)).setup().get();
        String expected = screen.getString(title);
        await("the card page", () -> {
            TextView shown = screen.findViewById(R.id.base_title_center_title);
            return shown != null && expected.equals(shown.getText().toString());
        });
        return screen;
    }

    @Test
    public void cardMadeAndEditedIsReadBack() {
        UserCardDetailActivity create = openCard(R.string.chatui_create_user_card_title);
        ((EditText) create.findViewById(R.id.input_phone)).setText("1380013");
        create.findViewById(R.id.footer_right_btn).performClick();
        assertEquals(create.getString(R.string.chatui_input_empty_phone_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.input_phone)).setText("13800138000");
        ((EditText) create.findViewById(R.id.input_wechat)).setText("alice_w");
        create.findViewById(R.id.footer_right_btn).performClick();
        String mine = create.getString(R.string.chatui_my_user_card_title);
        await("my card", () -> mine.equals(((TextView) create.findViewById(R.id.base_title_center_title)).getText().toString()));

        UserCardDetailActivity again = openCard(R.string.chatui_my_user_card_title);
        shown(again, "13800138000");
        again.findViewById(R.id.footer_left_btn).performClick();
        String editing = again.getString(R.string.chatui_edit_user_card_title);
        await("the edit page", () -> editing.equals(((TextView) again.findViewById(R.id.base_title_center_title)).getText().toString()));
        ((EditText) again.findViewById(R.id.input_wechat)).setText("alice_2");
        again.findViewById(R.id.footer_right_btn).performClick();
        await("my card again", () -> mine.equals(((TextView) again.findViewById(R.id.base_title_center_title)).getText().toString()));

        UserCardDetailActivity third = openCard(R.string.chatui_my_user_card_title);
        shown(third, "alice_2");
        shown(third, "13800138000");
    }
}
