package com.cydetec.sdk.chatui.component.voip;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import rtc.RtcRoomEngine;

/**
 * Alice's calls to Bob, on his callee screen: answered (busy for Carol meanwhile) and hung up by her,
 * declined, not answered; the records in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallReceiverTest extends VoiceCallRig {

    @Test
    public void callIsAnsweredBusyForAThirdAndHungUpByThePeerThenDeclinedThenTimesOutWithTheRecords() throws Exception {
        BaseCallActivity callee = ringBob(alice);
        assertEquals("Alice", text(callee, R.id.tv_name));
        RtcRoomEngine aliceRtc = answer(callee);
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

        // not answered: the ringing ends after the popup time the server gave (30 s)
        ringBob(alice);
        idle(29000);
        assertTrue(CallMgr.getInstance().isBusyState());
        idle(1000);
        assertEquals(app.getString(R.string.chatui_voice_call_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(CallMgr.getInstance().isBusyState());

        // the records in the chat with Alice
        Intent open = new Intent(app, ChatActivity.class).putExtras(ChatActivity.buildExtras().userId("1002").get());
        Activity router = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent[] chat = new Intent[1];
        await("the chat screen", () -> (chat[0] = shadowOf(router).getNextStartedActivity()) != null);
        View list = Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, chat[0]).setup().get()
                .findViewById(R.id.chat_list_view);
        await("the call records", () -> texts(list).containsAll(Arrays.asList("通话时长 00:00", "已拒绝")));
    }

    @Test
    public void aStrongReminderPromptDoesNotShowDuringACall() throws Exception {
        BaseCallActivity callee = ringBob(alice);
        RtcRoomEngine aliceRtc = answer(callee);
        assertEquals(BaseCallActivity.TALKING_CALL_VIEW_STATE, callee.mCallViewState);

        // in the call, the prompt for Alice's reminder closes at once; after it, the same reminder shows
        StrongeRemindPromptActivity.startActivity(app, "Alice", "hello", null, "{\"conv_id\":1,\"msg_id\":2}");
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(StrongeRemindPromptActivity.class, reminder).create().get().isFinishing());
        alice.send(775, "call_id", callId);
        await("the hang-up", () -> callee.mCallViewState == BaseCallActivity.FINISHED_CALL_VIEW_STATE);
        aliceRtc.quitRoom();
        ActivityController<StrongeRemindPromptActivity> shown = Robolectric.buildActivity(StrongeRemindPromptActivity.class, reminder).create();
        assertFalse(shown.get().isFinishing());
        shown.destroy();
    }

    /** Bob answers Alice's call, and Alice joins the call's room. */
    private RtcRoomEngine answer(BaseCallActivity callee) throws Exception {
        callee.findViewById(R.id.ll_right_icon).performClick();
        alice.awaitPush(772);
        RtcRoomEngine aliceRtc = new RtcRoomEngine();
        assertEquals(1, aliceRtc.createRoom(callId, "1002"));
        alice.send(774, "call_id", callId);
        alice.awaitPush(777);
        return aliceRtc;
    }
}
