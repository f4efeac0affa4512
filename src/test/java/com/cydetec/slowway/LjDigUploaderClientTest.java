package com.cydetec.slowway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

@RunWith(RobolectricTestRunner.class)
public class LjDigUploaderClientTest {

    private MockWebServer server;

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** The router statistics' config (router2.deps.DigHelper), pointed at the local server. */
    private LjDigUploaderClient client(final int maxCount, final int expireTime) {
        final String url = server.url("/prouter.gif").toString();
        return new LjDigUploaderClient(RuntimeEnvironment.getApplication(), new LjDigConfigWithPublicParams() {
            @Override
            public String getServerUrl() {
                return url;
            }

            @Override
            public int getCacheExpireTime() {
                return expireTime;
            }

            @Override
            public int getCacheMaxCount() {
                return maxCount;
            }

            @Override
            public boolean isPrintLog() {
                return true;
            }

            @Override
            public String getSdkVersion() {
                return "1.0.0";
            }

            @Override
            public String getDataUnifiedMark() {
                return "LJBaseProberUI";
            }

            @Override
            public Map<String, String> customPublicParams() {
                return Collections.singletonMap("udid", "device-1");
            }
        });
    }

    /** The "d" form field of the gzipped request, parsed. */
    private JsonObject takeUpload() throws Exception {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no upload", request);
        assertEquals("/prouter.gif", request.getRequestUrl().encodedPath());
        assertNotNull(request.getRequestUrl().queryParameter("r"));
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        Buffer form = new Buffer();
        form.writeAll(new GzipSource(request.getBody()));
        String text = form.readUtf8();
        assertEquals("d=", text.substring(0, 2));
        return JsonParser.parseString(URLDecoder.decode(text.substring(2), "UTF-8")).getAsJsonObject();
    }

    private static String paths(JsonArray events) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            sb.append(events.get(i).getAsJsonObject().get("url_path").getAsString()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void uploadDataPostsTheEventsWithThePublicParamsAtOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        client(100, 60000).uploadData("[{\"url_path\":\"/order\",\"count\":2}]");

        JsonObject upload = takeUpload();
        assertEquals("LJBaseProberUI", upload.get("cydetec_base_framework").getAsString());
        assertEquals("android", upload.get("platform").getAsString());
        assertEquals("1.0.0", upload.get("sdkVer").getAsString());
        JsonObject event = upload.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("/order", event.get("url_path").getAsString());
        assertEquals(2, event.get("count").getAsInt());
        assertEquals("device-1", event.get("udid").getAsString());
    }

    @Test
    public void cachedEventsGoOutAtTheMaxCountOrAfterTheExpireTime() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        LjDigUploaderClient client = client(2, 500);
        client.cacheThenUploadData("[{\"url_path\":\"/a\"}]");
        client.cacheThenUploadData("[{\"url_path\":\"/b\"}]");
        assertEquals("/a /b", paths(takeUpload().getAsJsonArray("list")));

        client.cacheThenUploadData("[{\"url_path\":\"/c\"}]");
        // the cache's timer runs on the looper clock, which stands still until moved on
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertEquals("/c", paths(takeUpload().getAsJsonArray("list")));
    }
}
