package com.cydetec.sdk.chatui.init;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.call;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.UserConfigSP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The IM screens' set-up as the app calls it: init at start, openIM after login, closeIM at log-out. */
@RunWith(RobolectricTestRunner.class)
public class ChatUiSdkTest {

    private ChatTestRig rig;

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        if (rig != null) {
            rig.server.close();
        }
    }

    @Test
    public void openIMLogsInAndCloseIMLogsOutAndInitReopensTheLastSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a1", "Alice");
        rig.addUser("b1", "Bob");
        long conv = rig.createConv("a1", "b1");
        rig.send("a1", conv, "one");
        rig.send("a1", conv, "two");

        // No one signed in yet: init sets up and opens nothing.
        ChatUiSdk.init(app, rig.dependency(), null);
        assertFalse(ChatUiSdk.isLogin());

        rig.me = new MyInfoBean("b1", "Bob", null);
        ChatUiSdk.openIM(app, param("b1"));
        assertTrue(ChatUiSdk.isLogin());
        assertEquals("b1", ChatUiSdk.getMyInfo().userId);
        await("two unread", () -> ChatTestRig.<Integer>call(ChatUiSdk::syncMsgUnreadCount) == 2);
        await("the long link", () -> IM.getInstance().isMarsConnected());

        ChatUiSdk.closeIM();
        assertFalse(ChatUiSdk.isLogin());
        assertNull(ChatUiSdk.getMyInfo());
        assertNull(UserConfigSP.getInstance(app).getIMParam());
        await("the long link closed", () -> !IM.getInstance().isMarsConnected());

        // The app starts again with the session of its last run kept: init opens it.
        UserConfigSP.getInstance(app).setIMParam(param("b1"));
        ChatUiSdk.init(app, rig.dependency(), null);
        assertTrue(ChatUiSdk.isLogin());
        await("the long link again", () -> IM.getInstance().isMarsConnected());
    }

    @Test
    public void aMessageTheRegisteredProcessorHidesIsNotListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rig = new ChatTestRig();
        rig.addUser("a3", "Alice");
        rig.addUser("b3", "Bob");
        long conv = rig.createConv("a3", "b3");
        // A customer-service message of a kind its processor (registered at openIM) hides, a status
        // message the SDK hides itself, and a text.
        rig.send("a3", conv, 600, "{\"type\":5,\"content\":{}}");
        rig.send("a3", conv, 800, "{}");
        rig.send("a3", conv, "shown");

        rig.me = new MyInfoBean("b3", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), null);
        ChatUiSdk.openIM(app, param("b3"));
        List<Integer> types = new ArrayList<>();
        await("the text", () -> {
            types.clear();
            for (Msg msg : ChatTestRig.<List<Msg>>call(cb -> IM.getInstance().fetchConvMsgList(conv, cb))) {
                types.add(msg.getMsgType());
            }
            return types.contains(-1);
        });
        assertEquals(Collections.singletonList(-1), types);
    }

    /** The IM's top banner over the screen goes at a tap, also when the tap has nothing else to do. */
    @Test
    public void aTopBannerWithoutAnActionGoesAtATap() {
        Robolectric.buildActivity(Activity.class).setup();
        ToastUtil.showTopToast("connected again", null);
        List<View> views = windowViews();
        View banner = views.get(views.size() - 1);
        assertEquals("connected again", ((TextView) banner.findViewById(R.id.tv_toast)).getText().toString());

        banner.findViewById(R.id.tv_toast).performClick();
        assertFalse(windowViews().contains(banner));
    }

    private static List<View> windowViews() {
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }
}
