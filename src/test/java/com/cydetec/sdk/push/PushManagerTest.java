package com.cydetec.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.activity.HuaweiPushClickActivity;
import com.cydetec.sdk.push.activity.OppoPushTargetActivity;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.client.getui.GeTuiPushIntentService;
import com.cydetec.sdk.push.client.huawei.HuaweiPushService;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.net.api.PushUri;
import com.cydetec.sdk.push.param.PushParam;
import com.huawei.hms.push.HmsMessageService;
import com.igexin.sdk.GTIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push SDK as the app joins it: PushManager.init and subscribeUserPush against a local push
 * backend, vendor messages through the SDK's services into notifications, and taps back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private final List<Object> passThrough = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();
    private boolean soundSwitch = true;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/push/payload")) {
                    return new MockResponse().setBody("{\"errno\":0,\"data\":{\"action_url\":\"bjservicer://invoice/3\"}}");
                }
                return new MockResponse().setBody("{\"errno\":0}");
            }
        });
        server.start();
        PushUri.setUriBase(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        PushUri.setUriBase(null);
        server.shutdown();
    }

    /**
     * A fresh SDK (it is a process-wide singleton on one EventBus) started as the app starts it.
     */
    private void initPush() {
        ReflectionHelpers.setStaticField(PushManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        PushParam param = new PushParam();
        param.appId = "servicer";
        param.appKey = "key-1";
        param.deviceId = "device-1";
        param.serverEnv = PushUri.SERVER_ENV_TEST;
        PushManager.getInstance().init(app, param, new RecordingDependency());
    }

    @Test
    public void eachMakersChannelRegistersAndItsTokenIsBoundToTheUser() throws Exception {
        String[][] makers = {{"HUAWEI", "huawei_v3", "cookie="}, {"HONOR", "honor", "cookie="},
                {"Xiaomi", "mipush", "regid="}, {"OPPO", "oppo_v2", "cookie="}, {"vivo", "vivo_v2", "cookie="},
                {"Google", "getui", "cookie="}};
        for (String[] maker : makers) {
            ShadowBuild.setManufacturer(maker[0]);
            initPush();
            PushManager.getInstance().subscribeUserPush("ucid-1", "user-token");
            if (maker[1].equals("getui")) {
                // Getui (on every phone) reports its client id through the app's Getui service.
                Intent started = shadowOf(app).getNextStartedService();
                assertEquals(GeTuiPushIntentService.class.getName(), started.getComponent().getClassName());
                Robolectric.buildService(GeTuiPushIntentService.class, started).create().startCommand(0, 1);
            }
            RecordedRequest request = awaitRequest("/push/bind");
            assertEquals("client_callback", request.getHeader("Cydetec-Push-Proto"));
            Map<String, String> bind = form(request);
            assertEquals(maker[0], maker[1], bind.get("push_method"));
            assertTrue(bind.get("register_param"), bind.get("register_param").matches(maker[2] + "\\w{32}"));
            assertEquals("ucid-1", bind.get("ucid"));
            assertEquals("user-token", bind.get("token"));
            assertEquals("device-1", bind.get("device_id"));
            assertEquals("servicer", bind.get("app_id"));
            while (shadowOf(app).getNextStartedService() != null) {
                // Getui's reports on the vendor phones stay unread.
            }
        }
        // On an Honor phone the device's old Huawei token is unbound.
        Map<String, String> unbind = form(awaitRequest("/push/unbind"));
        assertEquals("huawei_v3", unbind.get("push_method"));
    }

    @Test
    public void aVendorMessageIsShownOnceAndItsTapReachesTheApp() throws Exception {
        initPush();
        String payload = "{\"title\":\"Order 42\",\"content\":\"New order\",\"type\":\"order\","
                + "\"data\":\"{\\\"id\\\":42}\",\"rpcid\":\"rpc-1\",\"unique_id\":\"u-1\"}";
        startHuaweiService(payload);
        // The same push through Getui too is not shown again.
        Intent getui = new Intent(app, GeTuiPushIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(GeTuiPushIntentService.class, getui).create().startCommand(0, 1);

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Order 42", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CydetecPushClickActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(CydetecPushClickActivity.class, tap).create();
        PushBean pushBean = (PushBean) clicked.get(0);
        assertEquals("order", pushBean.type);
        assertEquals("{\"id\":42}", pushBean.data);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aPushShownWithTheSoundSwitchOffMakesASilentChannel() {
        soundSwitch = false;
        initPush();
        startHuaweiService("{\"t\":\"Visit\",\"o\":\"default\",\"r\":\"rpc-6\"}");
        assertEquals(1, notifications.size());
        assertNull(((NotificationChannel) notifications.getNotificationChannels().get(0)).getSound());
    }

    @Test
    public void newFormatPushesArePassedThroughOrFetchedBeforeTheyAreShown() throws Exception {
        initPush();
        startHuaweiService("{\"t\":\"Sync\",\"o\":\"silent\",\"r\":\"rpc-2\"}");
        assertEquals("Sync", ((NewPushBean) passThrough.get(0)).title);
        assertEquals(0, notifications.size());

        // A pointer push: its action url comes from the push backend.
        startHuaweiService("{\"t\":\"Invoice\",\"o\":\"default\",\"r\":\"rpc-3\",\"id\":\"u-3\",\"np\":true}");
        assertEquals("/push/payload?unique_id=u-3&channel=huawei_v3", awaitRequest("/push/payload").getPath());
        for (int i = 0; i < 500 && notifications.size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Invoice", notification.extras.getString(Notification.EXTRA_TITLE));
        Robolectric.buildActivity(CydetecPushClickActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertEquals("bjservicer://invoice/3", ((NewPushBean) clicked.get(0)).actionUrl);
    }

    @Test
    public void vendorTapEntriesHandTheTappedPushToTheApp() {
        initPush();
        Intent huawei = new Intent(app, HuaweiPushClickActivity.class)
                .putExtra("data", "{\"t\":\"Visit\",\"o\":\"default\",\"u\":\"bjservicer://order/7\",\"r\":\"rpc-4\"}");
        Robolectric.buildActivity(HuaweiPushClickActivity.class, huawei).create();
        assertEquals("bjservicer://order/7", ((NewPushBean) clicked.get(0)).actionUrl);

        // OPPO hands the payload's fields as separate extras.
        Intent oppo = new Intent(app, OppoPushTargetActivity.class)
                .putExtra("title", "Order 8").putExtra("type", "order").putExtra("data", "8").putExtra("rpcid", "rpc-5");
        Robolectric.buildActivity(OppoPushTargetActivity.class, oppo).create();
        PushBean pushBean = (PushBean) clicked.get(1);
        assertEquals("Order 8", pushBean.title);
        assertEquals("8", pushBean.data);
    }

    private void startHuaweiService(String data) {
        Intent intent = new Intent(app, HuaweiPushService.class).putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, data);
        Robolectric.buildService(HuaweiPushService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The first request to path that the push backend got, running the main thread meanwhile.
     */
    private RecordedRequest awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (RecordedRequest request : requests) {
                if (request.getPath().startsWith(path)) {
                    requests.remove(request);
                    return request;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                requests.add(request);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static Map<String, String> form(RecordedRequest request) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
        }
        return form;
    }

    private class RecordingDependency implements IPushSdkDependency {
        @Override
        public List<NoticeChannel> buildSystemNoticeChannel(String pushChannel) {
            return null;
        }

        @Override
        public void onReceivePassThroughPush(NewPushBean pushBean) {
            passThrough.add(pushBean);
        }

        @Override
        public boolean onInterceptNotification(PushBean pushBean) {
            return false;
        }

        @Override
        public boolean onInterceptNotification(NewPushBean pushBean) {
            return false;
        }

        @Override
        public String getNotificationTag(PushBean pushBean) {
            return pushBean.rpcid;
        }

        @Override
        public String getNotificationTag(NewPushBean pushBean) {
            return pushBean.rpcid;
        }

        @Override
        public boolean getSoundSwitch(NewPushBean pushBean) {
            return soundSwitch;
        }

        @Override
        public boolean getVibrationSwitch(NewPushBean pushBean) {
            return true;
        }

        @Override
        public void onPushNotificationClicked(PushBean pushBean) {
            clicked.add(pushBean);
        }

        @Override
        public void onPushNotificationClicked(NewPushBean pushBean) {
            clicked.add(pushBean);
        }

        @Override
        public void onRequirePermissions(Context context, String[] permissions) {
        }

        @Override
        public void onGetuiStatusChange(boolean isOnline) {
        }
    }
}
