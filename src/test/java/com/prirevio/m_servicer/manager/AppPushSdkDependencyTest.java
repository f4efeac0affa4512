package com.prirevio.m_servicer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.push.activity.CydetecPushClickActivity;
import com.cydetec.sdk.push.client.huawei.HuaweiPushService;
import com.google.gson.JsonParser;
import com.huawei.hms.push.HmsMessageService;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.prirevio.servicer.AppStart;
import com.prirevio.servicer.ServicerApplication;
import com.prirevio.servicer.flutter.FlutterPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import collector.Collector;

/**
 * Pushes reaching the app as its Application set the push SDK up: a pass-through push runs its
 * execute url (else its action url) at once, a tapped notification opens its action url; a method
 * route (the salvage, whose gateway the setting points at the collector replacement) is called.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppPushSdkDependencyTest.App.class)
public class AppPushSdkDependencyTest {
    private static final String PAGE = "bjservicer://webPage?url=https%3A%2F%2Fh5.example%2F";
    static Collector sCollector;

    public static class App extends ServicerApplication {
        @Override
        public void onCreate() {
            if (sCollector == null) {
                sCollector = AppStart.gateway("{\"salvage\": [{\"recordId\": \"R-1\", \"infoType\": 0, \"startTime\": 0,"
                        + " \"endTime\": " + Long.MAX_VALUE + ", \"expireTime\": " + Long.MAX_VALUE + "}]}");
            }
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushOpensThePageOfItsPayload() {
        push("{\"t\":\"Sync\",\"o\":\"silent\",\"r\":\"rpc-1\",\"u\":\"" + PAGE + "a\"}");
        assertEquals("https://h5.example/a", nextPage());

        push("{\"t\":\"Visit\",\"o\":\"default\",\"r\":\"rpc-2\",\"u\":\"" + PAGE + "b\",\"e\":\"" + PAGE + "c\"}");
        assertEquals("https://h5.example/c", nextPage());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Robolectric.buildActivity(CydetecPushClickActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertEquals("https://h5.example/b", nextPage());
    }

    @Test
    public void aPushOfTheSalvageRunsIt() throws Exception {
        push("{\"t\":\"Sync\",\"o\":\"silent\",\"r\":\"rpc-3\",\"e\":\"haishen://salvage?infoType=0\"}");

        Collector.Request report = sCollector.await("netstat/neteye/salvage/getFinished", 60000);
        assertNotNull(report);
        assertEquals("R-1", JsonParser.parseString(report.text()).getAsJsonObject().get("recordId").getAsString());
    }

    @Test
    public void aPushOpensTheFlutterPageOfItsLinkWithTheLinksValues() {
        push("{\"t\":\"Sync\",\"o\":\"silent\",\"r\":\"rpc-4\",\"u\":\"bjservicer://flutter/container?"
                + "flutter_url=bjservicer://order_detail&params=%7B%27orderID%27%3A12345%7D\"}");
        assertEquals("12345", nextFlutterPage().getStringExtra("orderID"));

        push("{\"t\":\"Sync\",\"o\":\"silent\",\"r\":\"rpc-5\",\"u\":\"bjservicer://flutter/container?"
                + "flutter_url=order_detail&name=a%26b%3Dc\"}");
        Intent page = nextFlutterPage();
        assertEquals("bjservicer://order_detail", page.getStringExtra("flutter_url"));
        assertEquals("a&b=c", page.getStringExtra("name"));
    }

    /** The next Flutter page started, or null. */
    private Intent nextFlutterPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !FlutterPageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private void push(String data) {
        Intent intent = new Intent(app, HuaweiPushService.class).putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, data);
        Robolectric.buildService(HuaweiPushService.class, intent).create().startCommand(0, 1);
    }

    /** The url of the next web page started. */
    private String nextPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent.getStringExtra("url");
    }
}
