package com.cydetec.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydetec.common.dig.analytics.annotations.PageId;
import com.cydetec.common.dig.analytics.annotations.Pid;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.analytics.internal.service.AnalyticsUploadIntentService;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Events recorded through the hooks the app's code calls (AnalyticsEventsBridge in onClick) and
 * through the page lifecycle (DigClient's activity callbacks), stored, and posted by the upload
 * service to a local server: the dependency's upload URL points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {

    @PageId("test_order_page")
    @Pid("beijia_app")
    public static class OrderPage extends Activity {
    }

    private MockWebServer mServer;
    private Application mApp;
    private int mHandledClicks;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The Application has started the dig clients and page tracking; AnalyticsSdk.init is
        // m_servicer's, with its dependency.
        AnalyticsSdk.init(mApp, new TestDependency(mServer.url("/analytics/alliance.gif").toString()));
        // Events another test stored and did not send.
        AnalyticsDb.getInstance().deleteEventsOlderThan(Long.MAX_VALUE);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void clickAndPageViewsAreStoredAndPostedAsOneBatch() throws Exception {
        mServer.enqueue(new MockResponse().setBody("ok"));
        ActivityController<OrderPage> page = Robolectric.buildActivity(OrderPage.class).setup();
        Button ok = addButton(page.get());
        ok.performClick();
        idle();
        assertEquals("the app's own click handling still runs", 1, mHandledClicks);

        // Leaving the page and the app stores the events; the timer stores what came in last.
        page.pause().stop();
        storeHeldEvents(5);
        JsonObject batch = runUploadService();

        assertEquals("udid-1", batch.get("udid").getAsString());
        assertEquals("com.prirevio.servicer", batch.get("pkg_name").getAsString());
        Map<String, JsonObject> byEvent = new HashMap<>();
        JsonArray list = batch.getAsJsonArray("list");
        for (int i = 0; i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            assertNull("one event each: " + list, byEvent.put(item.get("event").getAsString(), item));
        }
        assertEquals(5, list.size());
        assertEquals("5", byEvent.get("App_Start").get("evt").getAsString());
        assertEquals("15", byEvent.get("App_Quit").get("evt").getAsString());
        assertEquals("test_order_page", byEvent.get("Page_View").get("uicode").getAsString());
        assertEquals("16", byEvent.get("Page_Disapper").get("evt").getAsString());
        JsonObject click = byEvent.get("AllTrackClick");
        assertEquals("7", click.get("evt").getAsString());
        assertEquals("test_order_page", click.get("uicode").getAsString());
        assertEquals("beijia_app", click.get("pid").getAsString());
        assertEquals(OrderPage.class.getName(), click.get("class_name").getAsString());
        assertEquals("ucid-1", click.get("ucid").getAsString());
        assertEquals("116.4", click.get("longitude").getAsString());
        assertEquals("LinearLayout/button1[0]", click.getAsJsonObject("action").get("xpath").getAsString());
        assertEquals("OK", click.getAsJsonObject("action").get("title").getAsString());
        assertEquals("sent events are deleted", 0, AnalyticsDb.getInstance().queryEventsSince(0).size());
        page.destroy();
    }

    /**
     * Events wait in memory until ten are held (or ten seconds pass, or the page is left), then
     * they are stored and an upload starts; a refused upload keeps them for the next one.
     */
    @Test
    public void aFullBufferIsStoredAtOnceAndARefusedUploadKeepsTheEvents() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("ok"));
        ActivityController<OrderPage> page = Robolectric.buildActivity(OrderPage.class).setup();
        Button ok = addButton(page.get());
        // App_Start and Page_View are held already: seven clicks make nine events.
        for (int i = 0; i < 7; i++) {
            ok.performClick();
            idle();
        }
        Thread.sleep(300);
        assertEquals(0, AnalyticsDb.getInstance().queryEventsSince(0).size());
        assertNull(shadowOf(mApp).getNextStartedService());

        ok.performClick();
        idle();
        waitForStoredEvents(10);
        assertEquals(10, AnalyticsDb.getInstance().queryEventsSince(0).size());

        RecordedRequest refused = uploadRequest();
        assertEquals(10, batchOf(refused).getAsJsonArray("list").size());
        assertEquals("kept after a failed upload", 10, AnalyticsDb.getInstance().queryEventsSince(0).size());

        // Leaving the page stores its leave event and uploads again, the kept events with it.
        page.pause();
        storeHeldEvents(11);
        assertEquals(11, batchOf(uploadRequest()).getAsJsonArray("list").size());
        assertEquals(0, AnalyticsDb.getInstance().queryEventsSince(0).size());
        page.stop().destroy();
        storeHeldEvents(1);
    }

    private Button addButton(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        Button ok = new Button(activity);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        layout.addView(ok);
        activity.setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the app's click listeners call the hook.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mHandledClicks++;
            }
        });
        return ok;
    }

    /**
     * Runs the upload service for the start request the SDK sent, as the system would: on the
     * service's worker thread, with the results coming back on the main thread.
     */
    private RecordedRequest uploadRequest() throws Exception {
        Intent upload = shadowOf(mApp).getNextStartedService();
        for (int i = 0; i < 100 && upload == null; i++) {
            // On a loaded machine the store that asks for it may still be running.
            idleFor(10);
            Thread.sleep(20);
            upload = shadowOf(mApp).getNextStartedService();
        }
        assertNotNull("an upload was started", upload);
        while (shadowOf(mApp).getNextStartedService() != null) {
            // Every store asks for an upload; one run sends them all.
        }
        int count = mServer.getRequestCount();
        Robolectric.buildIntentService(AnalyticsUploadIntentService.class, upload).create().get()
                .onStartCommand(upload, 0, 1);
        RecordedRequest request = null;
        for (int i = 0; i < 250 && request == null; i++) {
            idle();
            request = mServer.takeRequest(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull(request);
        assertEquals(count + 1, mServer.getRequestCount());
        // The result reaches the uploader on the main thread; it then deletes or keeps the batch.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        return request;
    }

    private JsonObject runUploadService() throws Exception {
        RecordedRequest request = uploadRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/analytics/alliance.gif?r="));
        return batchOf(request);
    }

    /**
     * Runs the queue's ten-second timer until count events are stored.
     */
    private static void storeHeldEvents(int count) throws InterruptedException {
        for (int i = 0; i < 50 && AnalyticsDb.getInstance().queryEventsSince(0).size() < count; i++) {
            idleFor(10);
            Thread.sleep(20);
        }
    }

    private static void waitForStoredEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && AnalyticsDb.getInstance().queryEventsSince(0).size() < count; i++) {
            Thread.sleep(20);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static JsonObject batchOf(RecordedRequest request) throws Exception {
        Buffer body = new Buffer();
        body.writeAll(new GzipSource(request.getBody().clone()));
        String form = body.readUtf8();
        assertTrue(form, form.startsWith("d="));
        return JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject();
    }

    private static class TestDependency implements AnalyticsSdkDependency {
        private final String mUrl;

        TestDependency(String url) {
            mUrl = url;
        }

        @Override public String getUploadServerType() { return mUrl; }
        @Override public String getUcid() { return "ucid-1"; }
        @Override public String getSsid() { return "ssid-1"; }
        @Override public String getUdid() { return "udid-1"; }
        @Override public String getUuid() { return "uuid-1"; }
        @Override public String getToken() { return "tok-1"; }
        @Override public String getProductId() { return "beijia_app"; }
        @Override public String getUserAgent() { return "ua-1"; }
        @Override public String getCityId() { return "110000"; }
        @Override public String getProvince() { return null; }
        @Override public double[] getLongitudeAndLatitude() { return new double[]{116.4, 39.9}; }
        @Override public String getChannel() { return "BEIJIASERVICER"; }
        @Override public boolean isDebug() { return false; }
        @Override public boolean useAnalytics() { return true; }
    }
}
