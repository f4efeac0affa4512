package com.ke.httpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.httpservice.RetrofitClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.upload.LJQUploadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

/**
 * The crash and telemetry store as the Application starts it (KeCrashInitManager.init): records
 * go in through the content provider and out to the collector, here a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LJQStoreUploadTest {
    private MockWebServer server;
    private LJQUploadUtils uploads;

    @Before
    public void emptyStoreAndLocalCollector() throws Exception {
        uploads = LJQUploadUtils.getInstance();
        awaitStoreThreads();
        LJQDbUtils.deleteLJQInfoOlderThan(Long.MAX_VALUE);
        server = new MockWebServer();
        server.start();
        pointUploadsAt(server.url("/collect.gif").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void storedEventsGoOutOldestFirstInOneGzippedRequestAndLeaveTheStore() throws Exception {
        insert("custom_event", "[{\"event\":\"second\"}]", 2000L);
        insert("custom_event", "[{\"event\":\"first\"}]", 1000L);
        server.enqueue(new MockResponse().setBody("ok"));

        uploads.uploadLJQDataByType("custom_event", true);

        assertEquals(1, server.getRequestCount());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        assertNotNull(request.getRequestUrl().queryParameter("r"));
        JsonObject body = formField(request);
        assertEquals("LJBaseCustomReporter2", body.get("cydetec_base_framework").getAsString());
        assertEquals("android", body.get("platform").getAsString());
        JsonArray list = body.getAsJsonArray("list");
        assertEquals(2, list.size());
        assertEquals("first", list.get(0).getAsJsonObject().get("event").getAsString());
        assertEquals("second", list.get(1).getAsJsonObject().get("event").getAsString());
        assertEquals(0, LJQDbUtils.queryNotUploadedCount("custom_event"));
    }

    @Test
    public void aCrashThatFailsToUploadStaysForTheNextTryAndIsKeptAsUploadedAfter() throws Exception {
        uploads.syncSaveLJQData("crash", "[{\"crash\":\"NullPointerException\"}]", "sig-1");
        MockWebServer gone = new MockWebServer();
        gone.start();
        pointUploadsAt(gone.url("/collect.gif").toString());
        gone.shutdown();

        uploads.uploadLJQDataByType("crash", true);

        List<LJQDBBean> pending = LJQDbUtils.queryNotUploadedDataByType("crash");
        assertEquals(1, pending.size());
        assertEquals(LJQDBBean.UPLOAD_FAILED, pending.get(0).isUpload);

        pointUploadsAt(server.url("/collect.gif").toString());
        server.enqueue(new MockResponse().setBody("ok"));
        uploads.uploadLJQDataByType("crash", true);

        JsonObject body = formField(server.takeRequest());
        assertEquals("LJBaseCrashReporter", body.get("cydetec_base_framework").getAsString());
        assertEquals("NullPointerException",
                body.getAsJsonArray("list").get(0).getAsJsonObject().get("crash").getAsString());
        assertEquals(0, LJQDbUtils.queryNotUploadedCount("crash"));
        List<LJQDBBean> kept = LJQDbUtils.queryDataByType("crash", null);
        assertEquals(1, kept.size());
        assertEquals(LJQDBBean.UPLOAD_FINISHED, kept.get(0).isUpload);
        assertEquals("sig-1", kept.get(0).recordTag);
    }

    @Test
    public void theSameCrashIsStoredOnlyUpToTheDailyLimit() {
        int limit = LJQDbUtils.MAX_SAVE_SAME_CRASH_ONE_DAY;
        LJQDbUtils.MAX_SAVE_SAME_CRASH_ONE_DAY = 2;
        try {
            assertTrue(uploads.syncSaveLJQData("crash", "[{\"n\":1}]", "sig-same") > 0);
            assertTrue(uploads.syncSaveLJQData("crash", "[{\"n\":2}]", "sig-same") > 0);
            assertTrue(uploads.syncSaveLJQData("crash", "[{\"n\":3}]", "sig-same") <= 0);
            assertTrue(uploads.syncSaveLJQData("crash", "[{\"n\":4}]", "sig-other") > 0);
        } finally {
            LJQDbUtils.MAX_SAVE_SAME_CRASH_ONE_DAY = limit;
        }
        assertEquals(3, LJQDbUtils.queryNotUploadedCount("crash"));
    }

    private void pointUploadsAt(String url) {
        uploads.updateUrl("crash", url, url);
        uploads.updateUrl("custom_event", url, url);
    }

    private static void insert(String type, String json, long timestamp) {
        LJQDBBean bean = LJQDBBean.newInstance(type, json);
        bean.timestamp = timestamp;
        assertTrue(LJQDbUtils.insertLJQInfo(bean) > 0);
    }

    /**
     * The body is the form field d, gzip-compressed.
     */
    private static JsonObject formField(RecordedRequest request) throws Exception {
        String form = Okio.buffer(new GzipSource(request.getBody())).readUtf8();
        assertTrue(form, form.startsWith("d="));
        return JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject();
    }

    /**
     * The store skips a table another thread is using, so the start-up work has to end before a
     * test writes: the Application's HTTP calls (a failed cloud config check reports a custom event
     * through the store, to the custom event URL), then the store's own work (clean-up, first
     * uploads) on its two pools.
     */
    private void awaitStoreThreads() throws Exception {
        Dispatcher http = (Dispatcher) field(null, RetrofitClient.class, "mDispatcher");
        ThreadPoolExecutor[] pools = {
                (ThreadPoolExecutor) field(null, LJThreadPool.class, "SERVICE"),
                (ThreadPoolExecutor) field(field(uploads, LJQUploadUtils.class, "mUploadManager"), null, "mExecutor")};
        long deadline = System.currentTimeMillis() + 5000;
        while (http.runningCallsCount() + http.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        for (ThreadPoolExecutor pool : pools) {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = (type != null ? type : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
