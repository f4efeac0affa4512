package com.ke.crashly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.upload.LJQUploadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

/**
 * ANR reporting as the Application starts it: xCrash's native ANR handler does not load on the JVM,
 * so the ANR watchdog watches the main thread; an ANR that the system confirms for this process is
 * recorded with the main thread's trace and sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LJCANRReportTest.ShadowSystemAnrState.class)
public class LJCANRReportTest {
    private final MockWebServer server = new MockWebServer();

    /**
     * The system's side: Android lists a process whose main thread stopped answering as
     * NOT_RESPONDING; Robolectric's activity manager service lists nothing.
     */
    @Implements(ActivityManager.class)
    public static class ShadowSystemAnrState extends ShadowActivityManager {
        static volatile List<ActivityManager.ProcessErrorStateInfo> processesInError;

        @Implementation
        protected static IActivityManager getService() {
            final IActivityManager none = ReflectionHelpers.createNullProxy(IActivityManager.class);
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (proxy, method, args) ->
                            "getProcessesInErrorState".equals(method.getName())
                                    ? processesInError : method.invoke(none, args));
        }
    }

    @Before
    public void localCollector() throws Exception {
        server.start();
        String url = server.url("/anr.gif").toString();
        LJQUploadUtils.getInstance().updateUrl("anr", url, url);
        server.enqueue(new MockResponse().setBody("ok"));
    }

    @After
    public void restore() throws Exception {
        ShadowSystemAnrState.processesInError = null;
        server.shutdown();
    }

    @Test
    public void aMainThreadBlockedPastTheLimitIsReportedWithItsTrace() throws Exception {
        assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
        ActivityManager.ProcessErrorStateInfo anr = new ActivityManager.ProcessErrorStateInfo();
        anr.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        anr.pid = android.os.Process.myPid();
        anr.processName = "com.prirevio.servicer";
        anr.shortMsg = "Input dispatching timed out";
        anr.longMsg = "ANR in com.prirevio.servicer: Input dispatching timed out";
        ShadowSystemAnrState.processesInError = Collections.singletonList(anr);

        RecordedRequest request = blockMainThreadUntilSent();
        assertNotNull("no ANR was sent", request);
        String form = Okio.buffer(new GzipSource(request.getBody())).readUtf8();
        JsonObject body = JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject();
        JsonObject record = body.getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject report = record.getAsJsonObject("report");
        assertEquals("ANR_EXCEPTION", report.get("crashCategory").getAsString());
        String sent = record.toString();
        assertTrue(sent, sent.contains("Input dispatching timed out"));
        assertTrue(sent, sent.contains("blockMainThreadUntilSent"));
    }

    /**
     * The main thread waits for the collector, so it runs no message (the watchdog's tick included)
     * until the ANR has been sent: at most 5 s for the watchdog to see the block, 5 s for its tick
     * posted before, and the check with the system; then the record is stored and sent, which on
     * a loaded machine took over 20 s.
     */
    private RecordedRequest blockMainThreadUntilSent() throws InterruptedException {
        return server.takeRequest(60, TimeUnit.SECONDS);
    }
}
