package com.cydetec.sdk.chatui.component.voip;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import rtc.RtcRoomEngine;

/** Bob's calls to Alice from his call screen: answered and hung up by him, busy, unanswered. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallSponsorTest extends VoiceCallRig {

    @Test
    public void callIsAnsweredAndHungUpThenEndsBusyThenTimesOut() throws Exception {
        BaseCallActivity caller = dialAlice();
        assertEquals("Alice", text(caller, R.id.tv_name));
        alice.send(770, "call_id", callId, "calling_type", "s2e");
        alice.send(772, "call_id", callId, "calling_type", "s2e");
        alice.awaitPush(774);
        assertEquals(4, new RtcRoomEngine().joinRoom(callId, "1002"));
        assertEquals(new TreeSet<>(Arrays.asList("1001", "1002")), RtcRoomEngine.membersOf(callId));
        alice.awaitPush(777); // Bob's heartbeat: the call is established
        idle(2000);
        assertEquals(BaseCallActivity.TALKING_CALL_VIEW_STATE, caller.mCallViewState);
        // mute, hang-up and hands-free show, each with its word
        assertEquals(Collections.emptyList(), ScreenRig.wordless(caller.getWindow().getDecorView()));
        caller.findViewById(R.id.iv_hands_free_icon).performClick();
        assertTrue(CallMgr.getInstance().isSpeakerMode());
        caller.findViewById(R.id.iv_concel_icon).performClick();
        alice.awaitPush(775);
        assertEquals(Collections.singleton("1002"), RtcRoomEngine.membersOf(callId));
        idle(800);
        assertTrue(caller.isFinishing());
        assertFalse(CallMgr.getInstance().isBusyState());

        // Alice is busy
        caller = dialAlice();
        alice.send(776, "call_id", callId);
        await("the busy close", () -> app.getString(R.string.chatui_voice_call_busy).equals(ShadowToast.getTextOfLatestToast()));
        idle(1000);
        assertTrue(caller.isFinishing());
        assertFalse(CallMgr.getInstance().isBusyState());

        // no answer: a minute's wait
        caller = dialAlice();
        idle(59000);
        assertTrue(CallMgr.getInstance().isBusyState());
        idle(1000);
        assertEquals(app.getString(R.string.chatui_voice_call_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(CallMgr.getInstance().isBusyState());
        idle(1000);
        assertTrue(caller.isFinishing());
    }
}
