package com.cydetec.sdk.chatui.component.voip;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.state.SponsorWaitState;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewActivity;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.IM;
import com.google.gson.JsonObject;
import com.prirevio.m_servicer.im.ChatUiBusinessDependencyImpl;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one voice calls of Bob (1001), signed in through ChatUiSdk with the app's call module
 * (ChatRtcDependencyImpl over the RTC engine stand-in), with Alice (1002) and Carol (1003) on the IM
 * server's long link; the server relays the call commands.
 */
abstract class VoiceCallRig {
    final Application app = RuntimeEnvironment.getApplication();
    ChatTestRig rig;
    CallPeer alice;
    private ActivityController<? extends BaseCallActivity> screen;
    String callId;

    @Before
    public void signIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        rig = new ChatTestRig();
        rig.addUser("1001", "Bob");
        rig.addUser("1002", "Alice");
        rig.addUser("1003", "Carol");
        rig.me = new MyInfoBean("1001", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), new ChatUiBusinessDependencyImpl());
        ChatUiSdk.openIM(app, param("1001"));
        await("the long link", () -> IM.getInstance().isMarsConnected());
        alice = new CallPeer(rig.server, "1002");
    }

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        alice.close();
        rig.server.close();
    }

    /** Bob calls Alice through CallMgr: his call screen opens and her device rings. */
    BaseCallActivity dialAlice() {
        CallMgr.getInstance().makeCall(new DialingRequestBean(null, "1001", "1002", null, "Alice", "e2s", null, null), null);
        BaseCallActivity caller = open(VoiceCallNewActivity.class);
        JsonObject ring = alice.awaitPush(768);
        assertEquals("Bob", ring.get("calling_name").getAsString());
        assertEquals("s2e", ring.get("calling_type").getAsString());
        callId = ring.get("call_id").getAsString();
        awaitTheWaitForAnAnswer();
        return caller;
    }

    /** The server's answer to Bob starts his minute's wait; it may come after Alice's ring. Till then a cancel sends nothing. */
    static void awaitTheWaitForAnAnswer() {
        await("the wait for an answer", () -> ReflectionHelpers.getField(ReflectionHelpers.getField(CallMgr.getInstance(),
                "mCallStateController"), "mCallState") instanceof SponsorWaitState);
    }

    /** The peer calls Bob: Bob's device acks and his callee screen opens. */
    BaseCallActivity ringBob(CallPeer peer) throws Exception {
        peer.send(768, "data", "{\"called_ucid\":\"1001\",\"calling_type\":\"e2s\"}");
        callId = peer.awaitPush(769).get("call_id").getAsString();
        assertEquals(callId, peer.awaitPush(770).get("call_id").getAsString());
        return open(VoiceCallNewCalledActivity.class);
    }

    BaseCallActivity open(Class<? extends BaseCallActivity> type) {
        Intent[] started = new Intent[1];
        await("the call screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        screen = Robolectric.buildActivity(type, started[0]).setup();
        return screen.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, top to bottom. */
    static List<String> texts(View view) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
