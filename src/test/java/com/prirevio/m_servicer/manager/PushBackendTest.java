package com.prirevio.m_servicer.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.client.getui.GeTuiPushIntentService;
import com.cydetec.sdk.push.client.huawei.HuaweiPushService;
import com.huawei.hms.push.HmsMessageService;
import com.igexin.sdk.GTIntentService;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.activity.MainActivity;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.prirevio.servicer.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The push SDK's backend after the app's start (AppStart), its replacement: li's log-in binds the
 * channel's token to him and his log-out unbinds it; a push sent as a pointer opens the payload that
 * its sender put in there, and its arrival and tap receipts reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class PushBackendTest {
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theLogInBindsTheChannelsTokenToTheUserAndTheLogOutUnbindsIt() {
        MainActivity home = rig.logIn("li").get();
        // Getui (on every phone) reports its client id through the app's Getui service, as Android starts it.
        Intent started = shadowOf(rig.app).getNextStartedService();
        while (!started.hasExtra(GTIntentService.EXTRA_CLIENT_ID)) {
            started = shadowOf(rig.app).getNextStartedService();
        }
        Robolectric.buildService(GeTuiPushIntentService.class, started).create().startCommand(0, 1);
        HomeRig.waitFor(() -> !AppStart.push.bindings().isEmpty());
        Map<String, String> bound = AppStart.push.bindings().get(0);
        assertEquals(AppStart.server.findStaff("username", "li").get("ucid").getAsString(), bound.get("ucid"));
        assertEquals("getui", bound.get("push_method"));
        assertEquals("cookie=" + started.getStringExtra(GTIntentService.EXTRA_CLIENT_ID), bound.get("register_param"));

        LoginManager.getInstance().logOut(home);
        HomeRig.waitFor(() -> AppStart.push.bindings().isEmpty());
    }

    @Test
    public void aPointerPushOpensThePayloadItsSenderPutInAndItsReceiptsReachTheBackend() {
        rig.logIn("li");
        AppStart.push.putPayload("u-9", "bjservicer://webPage?url=https%3A%2F%2Fh5.example%2Finvoice", null, null);
        Intent push = new Intent(rig.app, HuaweiPushService.class)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, "{\"t\":\"Invoice\",\"o\":\"default\",\"r\":\"rpc-9\",\"id\":\"u-9\",\"np\":true}");
        Robolectric.buildService(HuaweiPushService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        HomeRig.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty() && receipt("delivered"));

        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Robolectric.buildActivity(CydetecPushClickActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertEquals("https://h5.example/invoice", rig.waitForStarted(WebViewActivity.class).getStringExtra("url"));
        HomeRig.waitFor(() -> receipt("clicked"));
    }

    /** Whether the push backend got a receipt of this type for the push rpc-9 (u-9) from its channel. */
    private static boolean receipt(String type) {
        for (Map<String, String> receipt : AppStart.push.receipts()) {
            if (type.equals(receipt.get("type")) && "rpc-9".equals(receipt.get("rpcid")) && "u-9".equals(receipt.get("unique_id"))
                    && "huawei_v3".equals(receipt.get("channel"))) {
                return true;
            }
        }
        return false;
    }
}
