package com.cydetec.sdk.chatui.conv.common;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bob tags his customer Carol on the tag screen; the IM server keeps her tags. */
@RunWith(RobolectricTestRunner.class)
public class CommonConvSetTagActivityTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    @Test
    public void aCustomerWithoutTagsGetsHisFirstTag() throws Exception {
        rig = new ChatTestRig();
        rig.addUser("b31", "Bob");
        rig.addUser("c31", "Carol");
        long convId = rig.createConv("c31", "b31");
        rig.signIn("b31", "Bob");
        Activity screen = Robolectric.buildActivity(CommonConvSetTagActivity.class,
                CommonConvSetTagActivity.getStartIntent(RuntimeEnvironment.getApplication(), "c31", convId)).setup().get();
        await("her tags", () -> ChatTestRig.texts(screen.getWindow().getDecorView()).contains("默认标签"));

        EditText input = screen.findViewById(R.id.common_tag_settag_edit);
        input.setText("VIP");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.findViewById(R.id.base_title_right_text_btn).performClick();
        await("saved", screen::isFinishing);
        assertEquals("[\"VIP\"]", rig.fromOtherDevice("b31", "user/tag?conv_id=" + convId + "&ucid=c31").get("labeled").toString());
    }
}
