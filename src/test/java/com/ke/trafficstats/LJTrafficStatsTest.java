package com.ke.trafficstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.core.LJTSUploadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Traffic stats as the Application starts them (KeCrashInitManager loads LJTrafficStatsImpl by
 * name): each call through a client that RetrofitClient builds is measured and stored as a
 * "netstats" record of the crash and telemetry store.
 */
@RunWith(RobolectricTestRunner.class)
public class LJTrafficStatsTest {

    interface Api {
        @GET("orders")
        Call<ResponseBody> orders();
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void emptyStore() throws Exception {
        server.start();
        awaitStoreThreads();
        LJTSUploadManager.getInstance().flushCacheData();
        LJQDbUtils.deleteLJQInfoOlderThan(Long.MAX_VALUE);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void aSuccessfulCallIsStoredWithItsIdHeaderStatusAndSizes() throws Exception {
        String body = "{\"errno\":0,\"data\":\"ok\"}";
        server.enqueue(new MockResponse().setBody(body));

        assertEquals(body, api(server).orders().execute().body().string());

        RecordedRequest sent = server.takeRequest();
        JsonObject http = storedCall(server.url("/orders").toString());
        JsonObject request = http.getAsJsonObject("request");
        assertEquals(server.url("/orders").toString(), request.get("url").getAsString());
        assertEquals("GET", request.get("method").getAsString());
        assertEquals(sent.getHeader(LJTSHTTPInterceptor.REQ_ID),
                request.getAsJsonObject("header").get(LJTSHTTPInterceptor.REQ_ID).getAsString());
        JsonObject response = http.getAsJsonObject("response");
        assertEquals(200, response.get("status").getAsInt());
        assertEquals(body.length(), response.getAsJsonObject("body").get("length").getAsLong());
        assertTrue(response.get("length").getAsLong() > body.length());
        assertFalse(response.has("error"));
    }

    @Test
    public void aCallThatCannotConnectIsStoredWithItsNetworkError() throws Exception {
        MockWebServer gone = new MockWebServer();
        gone.start();
        gone.shutdown();
        try {
            api(gone).orders().execute();
            fail();
        } catch (ConnectException expected) {
        }

        JsonObject http = storedCall(gone.url("/orders").toString());
        assertEquals(gone.url("/orders").toString(), http.getAsJsonObject("request").get("url").getAsString());
        JsonObject response = http.getAsJsonObject("response");
        assertEquals(0, response.get("status").getAsInt());
        JsonObject error = response.getAsJsonObject("error");
        assertEquals(2, error.get("type").getAsInt());
        assertEquals(ConnectException.class.getName(), error.get("title").getAsString());
    }

    private static Api api(MockWebServer server) {
        return RetrofitClient.createRetrofit(new SpecialRetrofitConfig().baseUrl(server.url("/").toString()))
                .create(Api.class);
    }

    /**
     * Crash reporting's appPreExit(false) stores the buffered records, tagged for upload at the
     * next start; the one call made to url is then one stored record (the Application's own
     * start-up requests are stored beside it).
     */
    private static JsonObject storedCall(String url) {
        LJQPageEventManager.getInstance(RuntimeEnvironment.getApplication()).appPreExit(false);
        List<LJQDBBean> rows = new ArrayList<>();
        for (LJQDBBean row : LJQDbUtils.queryDataByType("netstats", null)) {
            if (row.listJson.contains("\"url\":\"" + url + "\"")) {
                rows.add(row);
            }
        }
        assertEquals(1, rows.size());
        assertEquals(LJQDBBean.TAG_HIT, rows.get(0).recordTag);
        JsonArray records = JsonParser.parseString(rows.get(0).listJson).getAsJsonArray();
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertTrue(record.has("context"));
        JsonArray http = record.getAsJsonArray("http");
        assertEquals(1, http.size());
        return http.get(0).getAsJsonObject();
    }

    /**
     * The store skips a table another thread is using, so its own start-up work on its two pools
     * has to end before a test writes.
     */
    private static void awaitStoreThreads() throws Exception {
        Object uploads = field(LJQUploadUtils.getInstance(), LJQUploadUtils.class, "mUploadManager");
        ThreadPoolExecutor[] pools = {
                (ThreadPoolExecutor) field(uploads, uploads.getClass(), "mExecutor"),
                (ThreadPoolExecutor) field(null, LJThreadPool.class, "SERVICE")};
        long deadline = System.currentTimeMillis() + 5000;
        for (ThreadPoolExecutor pool : pools) {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
