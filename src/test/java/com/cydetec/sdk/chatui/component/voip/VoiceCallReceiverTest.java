package com.cydetec.sdk.chatui.component.voip;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import rtc.RtcRoomEngine;

/** Alice's calls to Bob, on his callee screen: answered (busy for Carol meanwhile) and hung up by her, declined. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallReceiverTest extends VoiceCallRig {

    @Test
    public void callIsAnsweredBusyForAThirdAndHungUpByThePeerThenDeclinedWithTheRecords() throws Exception {
        BaseCallActivity callee = ringBob(alice);
        assertEquals("Alice", text(callee, R.id.tv_name));
        callee.findViewById(R.id.ll_right_icon).performClick();
        alice.awaitPush(772);
        RtcRoomEngine aliceRtc = new RtcRoomEngine();
        assertEquals(1, aliceRtc.createRoom(callId, "1002"));
        alice.send(774, "call_id", callId);
        alice.awaitPush(777);
        assertEquals(new TreeSet<>(Arrays.asList("1001", "1002")), RtcRoomEngine.membersOf(callId));
        assertEquals(BaseCallActivity.TALKING_CALL_VIEW_STATE, callee.mCallViewState);

        // in a call, Bob is busy for another caller
        try (CallPeer carol = new CallPeer(rig.server, "1003")) {
            carol.send(768, "data", "{\"called_ucid\":\"1001\",\"calling_type\":\"e2s\"}");
            carol.awaitPush(776);
        }

        alice.send(775, "call_id", callId);
        await("the hang-up", () -> callee.mCallViewState == BaseCallActivity.FINISHED_CALL_VIEW_STATE);
        assertEquals(Collections.singleton("1002"), RtcRoomEngine.membersOf(callId));
        aliceRtc.quitRoom();
        idle(800);
        assertTrue(callee.isFinishing());

        // declined
        BaseCallActivity declined = ringBob(alice);
        declined.findViewById(R.id.ll_left_icon).performClick();
        alice.awaitPush(773);
        await("the screen closed", declined::isFinishing);
        assertFalse(CallMgr.getInstance().isBusyState());

        RecyclerView list = Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.chatui_conv_list_recycler_view);
        await("the call records", () -> contents(list).containsAll(Arrays.asList("已拒绝", "忙线未接听")));
    }
}
