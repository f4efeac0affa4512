package com.cydetec.sdk.chatui.component.location;

import static com.cydetec.sdk.chatui.ChatTestRig.await;
import static com.cydetec.sdk.chatui.ChatTestRig.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.cydetec.sdk.chatui.ChatTestRig;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.event.IMEventBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The location picker of a chat: the phone's fix (the platform's, through the Baidu stand-in) is returned and sent. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLocationMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ChatTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ChatTestRig();
        rig.addUser("a1", "Alice");
        rig.addUser("b1", "Bob");
        rig.me = new MyInfoBean("b1", "Bob", null);
        ChatUiSdk.init(app, rig.dependency(), null);
        ChatUiSdk.openIM(app, param("b1"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        ChatUiSdk.closeIM();
        rig.server.close();
    }

    private void fix(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void tapSend(Activity picker) {
        ScreenRig.shown(picker, picker.getString(R.string.chatui_send)).performClick();
    }

    @Test
    public void thePhonesFixIsReturnedToTheChatAndSentToThePeer() throws Exception {
        fix(39.9, 116.4);
        Activity router = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtras(ChatActivity.buildExtras().userId("a1").get())).setup().get();
        Intent[] open = new Intent[1];
        await("the chat screen", () -> (open[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity chat = Robolectric.buildActivity(classOf(open[0]), open[0]).setup().get();
        long convId = open[0].getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0);

        // The chat's location function (a scheme link posts it) opens the picker for a result.
        IMEventBus.get().post(new OpenSendLocationEvent(convId, null));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChooseLocationMapActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseLocationMapActivity picker = Robolectric.buildActivity(ChooseLocationMapActivity.class, pick.intent).setup().get();
        ScreenRig.shown(picker, "39.900000, 116.400000");
        tapSend(picker);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(new File(result.getStringExtra("extra_map_thumbnail_path")).length() > 0);

        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, result);
        JsonObject[] sent = new JsonObject[1];
        await("the location at Alice's", () -> (sent[0] = lastOf("a1", convId)) != null && sent[0].get("msg_type").getAsInt() == -9);
        JsonObject location = JsonParser.parseString(sent[0].get("msg_payload").getAsString()).getAsJsonObject();
        assertEquals(39.9, location.get("lat").getAsDouble(), 1e-9);
        assertEquals(116.4, location.get("lon").getAsDouble(), 1e-9);
        assertEquals(16, location.get("level").getAsInt());
    }

    @Test
    public void withoutAFixThePickerStaysOpenAndReturnsNothing() {
        ChooseLocationMapActivity picker = Robolectric.buildActivity(ChooseLocationMapActivity.class).setup().get();
        tapSend(picker);
        assertFalse(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The conversation's newest message as the peer's device lists it, or null. */
    private JsonObject lastOf(String peer, long convId) {
        try {
            JsonArray list = rig.fromOtherDevice(peer, "msg/list", "conv_id", String.valueOf(convId),
                    "max_send_time", String.valueOf(Long.MAX_VALUE), "limit", "1").getAsJsonArray("list");
            return list.size() == 0 ? null : list.get(0).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
