package com.cydetec.sdk.chatui.component.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.util.SchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bob calls Alice from their chat's voice-call link: her device rings, then he hangs up. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallFromChatTest extends VoiceCallRig {

    @Test
    public void chatVoiceCallLinkRingsThePeer() throws Exception {
        long convId = rig.createConv("1001", "1002");
        Activity chat = ChatTestRig.openChat(convId);
        assertTrue(SchemeUtil.interceptUrlSchemeInSDK(chat, convId, "cydetec://ljim/voicecall"));
        BaseCallActivity caller = open(VoiceCallActivity.class);
        callId = alice.awaitPush(768).get("call_id").getAsString();
        awaitTheWaitForAnAnswer();
        caller.findViewById(R.id.iv_concel_icon).performClick();
        assertEquals(callId, alice.awaitPush(771).get("call_id").getAsString());
        idle(1500);
        assertTrue(caller.isFinishing());
    }
}
