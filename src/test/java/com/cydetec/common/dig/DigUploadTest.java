package com.cydetec.common.dig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydetec.common.dig.refer.page.PageClient;
import com.cydetec.common.utils.ContextHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Events posted through the dig clients to a local server (the config's server type is the
 * upload URL).
 */
@RunWith(RobolectricTestRunner.class)
public class DigUploadTest {

    private MockWebServer mServer;
    private DigConfig mConfig;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        final String url = mServer.url("/dig/c.gif").toString();
        mConfig = new DigConfig() {
            @Override
            public String getServerType() {
                return url;
            }

            @Override
            public boolean isPrintLogCat() {
                return false;
            }
        };
        DigApiClient.init(DigUtils.VERSION_RELEASE_QA, ContextHolder.appContext(), false);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * The home client stores a batch and sends it 10 s later as one gzipped form field "d"; the
     * sent events are deleted.
     */
    @Test
    public void homeClientStoresEventsAndSendsThemLater() throws Exception {
        mServer.enqueue(new MockResponse().setBody("ok"));
        DigHomeSendApiClient client = new DigHomeSendApiClient(ContextHolder.appContext(), null, mConfig);

        JsonObject quit = new JsonObject();
        quit.addProperty("status", "0");
        post(client, item("41444", "Module_Click", null), item("5", null, quit));
        idleFor(9);
        assertNull("sent before the delay", mServer.takeRequest(300, TimeUnit.MILLISECONDS));
        idleFor(1);
        RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);

        assertTrue(request.getPath(), request.getPath().startsWith("/dig/c.gif?r="));
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        assertEquals("tok-1", request.getHeader("token"));
        assertEquals("ua-1", request.getHeader("User-Agent"));
        JsonObject batch = batchOf(request);
        assertEquals("udid-1", batch.get("udid").getAsString());
        assertEquals("com.prirevio.servicer", batch.get("pkg_name").getAsString());
        assertEquals("Android", batch.get("os").getAsString());
        JsonArray list = batch.getAsJsonArray("list");
        assertEquals(2, list.size());
        JsonObject click = list.get(0).getAsJsonObject().get("evt").getAsString().equals("41444")
                ? list.get(0).getAsJsonObject() : list.get(1).getAsJsonObject();
        JsonObject appQuit = click == list.get(0) ? list.get(1).getAsJsonObject() : list.get(0).getAsJsonObject();
        assertEquals("Module_Click", click.get("event").getAsString());
        assertEquals("beijia_app_jiafu", click.get("pid").getAsString());
        assertEquals("jiafu_order_page", click.get("uicode").getAsString());
        assertEquals("1700000000000", click.get("ts").getAsString());
        // An app-stop event without a name is named App_Quit and re-numbered 15.
        assertEquals("App_Quit", appQuit.get("event").getAsString());
        assertEquals("15", appQuit.get("evt").getAsString());

        int policy = DigUtils.getUploadPolicyByServerType(mConfig.getServerType());
        for (int i = 0; i < 100 && !DbCache.getInstance().readAllDiffData(policy).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue("sent events are deleted", DbCache.getInstance().readAllDiffData(policy).isEmpty());
    }

    /**
     * Stored events the server refuses stay stored, and the next upload sends them.
     */
    @Test
    public void homeClientKeepsEventsTheServerRefusedForTheNextUpload() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("ok"));
        DigHomeSendApiClient client = new DigHomeSendApiClient(ContextHolder.appContext(), null, mConfig);

        post(client, item("41444", "Module_Click", null));
        idleFor(10);
        assertNotNull(mServer.takeRequest(5, TimeUnit.SECONDS));
        client.onUpLoadEvent();
        RecordedRequest again = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("the refused events were dropped", again);
        assertEquals("41444", batchOf(again).getAsJsonArray("list").get(0).getAsJsonObject().get("evt").getAsString());

        int policy = DigUtils.getUploadPolicyByServerType(mConfig.getServerType());
        for (int i = 0; i < 100 && !DbCache.getInstance().readAllDiffData(policy).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue("sent events are deleted", DbCache.getInstance().readAllDiffData(policy).isEmpty());
    }

    /**
     * The timely client sends at once and reports the result to the callback on the main thread.
     */
    @Test
    public void timelyClientSendsAtOnceAndReportsTheResult() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("ok"));
        DigTimelyApiClient client = new DigTimelyApiClient(null, mConfig);

        assertTrue(postAndWait(client) instanceof Throwable);
        assertEquals("41444", batchOf(mServer.takeRequest(1, TimeUnit.SECONDS))
                .getAsJsonArray("list").get(0).getAsJsonObject().get("evt").getAsString());
        assertEquals("success", postAndWait(client));
        assertNotNull(mServer.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void theAppsSceneIdsAreSentUnderTheirOwnNames() throws Exception {
        mServer.enqueue(new MockResponse().setBody("ok"));
        Map<String, String> scene = new HashMap<>();
        scene.put(PageClient.SID, "order_detail");
        scene.put(PageClient.PSID, "order_list");
        PageClient.setParamsCallBack(() -> scene);
        try {
            assertEquals("success", postAndWait(new DigTimelyApiClient(null, mConfig)));
        } finally {
            PageClient.setParamsCallBack(null);
        }
        JsonObject click = batchOf(mServer.takeRequest(1, TimeUnit.SECONDS))
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("order_detail", click.get("sceneId").getAsString());
        assertEquals("order_list", click.get("parentSceneId").getAsString());
    }

    @Test
    public void anEventMapLackingARequiredFieldIsRejected() {
        Map<String, String> event = new HashMap<>();
        event.put("evt", "41444");
        event.put("event", "Module_Click");
        event.put("pid", "beijia_app_jiafu");
        try {
            new DigTimelyApiClient(null, mConfig).postMethod(event, null);
            fail("no uicode");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("uicode"));
        }
        assertEquals(0, mServer.getRequestCount());
    }

    private static DigPostItemData item(String evt, String event, JsonObject action) {
        DigPostItemData item = new DigPostItemData();
        item.setEventId(evt);
        item.event = event;
        item.setAction(action);
        item.setProductId("beijia_app_jiafu");
        item.setUiCode("jiafu_order_page");
        item.setTime("1700000000000");
        return item;
    }

    private static DigParams params() {
        DigParams params = new DigParams();
        params.setUdid("udid-1");
        params.setUuid("uuid-1");
        params.setSsid("ssid-1");
        params.setToken("tok-1");
        params.setUserAgent("ua-1");
        params.setPkgName("com.prirevio.servicer");
        return params;
    }

    /**
     * Posts the items and waits until the home client has taken them into its store.
     */
    private static void post(DigApiClient client, DigPostItemData... items) throws InterruptedException {
        final CountDownLatch stored = new CountDownLatch(1);
        client.postMethod(Arrays.asList(items), new DigCallBack() {
            @Override
            public void success() {
                stored.countDown();
            }

            @Override
            public void error(Throwable throwable) {
            }
        }, params());
        assertTrue(stored.await(5, TimeUnit.SECONDS));
    }

    /**
     * Posts one click and runs the main looper until the callback has answered ("success" or the
     * error).
     */
    private static Object postAndWait(DigApiClient client) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        client.postMethod(Arrays.asList(item("41444", "Module_Click", null)), new DigCallBack() {
            @Override
            public void success() {
                result.set("success");
            }

            @Override
            public void error(Throwable throwable) {
                result.set(throwable);
            }
        }, params());
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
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
}
