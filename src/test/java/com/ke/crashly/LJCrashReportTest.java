package com.ke.crashly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.httpservice.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.crash.LJCrashManager;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.upload.LJQUploadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;
import xcrash.ICrashCallback;

/**
 * Crash reporting as the Application starts it (KeCrashInitManager loads LJCrashImpl and
 * LJNativeCrashImpl by name): a crash becomes a record of the crash and telemetry store that goes
 * to the collector, here a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LJCrashReportTest {
    private final MockWebServer server = new MockWebServer();
    private Thread.UncaughtExceptionHandler startUpHandler;

    @Before
    public void emptyStoreAndLocalCollector() throws Exception {
        startUpHandler = Thread.getDefaultUncaughtExceptionHandler();
        awaitStoreThreads();
        LJQDbUtils.deleteLJQInfoOlderThan(Long.MAX_VALUE);
        server.start();
        String url = server.url("/crash.gif").toString();
        LJQUploadUtils.getInstance().updateUrl("crash", url, url);
    }

    @After
    public void restore() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(startUpHandler);
        server.shutdown();
    }

    /**
     * On Android the handler that crash reporting chains to (the platform's) ends the process; here
     * a recording one stands in its place.
     */
    @Test
    public void anUncaughtExceptionIsRecordedAndSentBeforeTheChainedHandlerEndsTheProcess() throws Exception {
        final List<Throwable> ended = new CopyOnWriteArrayList<>();
        final long[] recordsWhenEnded = {-1};
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            recordsWhenEnded[0] = LJQDbUtils.queryDataByType("crash", null).size();
            ended.add(e);
        });
        LJCrashReport.enableJavaCrashMonitor(true);
        server.enqueue(new MockResponse().setBody("ok"));
        IllegalStateException boom = new IllegalStateException("order list broke", new ArithmeticException("/ by zero"));

        Thread worker = new Thread(() -> {
            throw boom;
        }, "order-sync");
        worker.start();
        worker.join(30000);

        assertEquals(1, ended.size());
        assertSame(boom, ended.get(0));
        assertEquals(1, recordsWhenEnded[0]);
        List<LJQDBBean> stored = LJQDbUtils.queryDataByType("crash", null);
        assertEquals(1, stored.size());
        assertEquals(LJQDBBean.UPLOAD_FINISHED, stored.get(0).isUpload);

        JsonObject crash = sentRecord(server.takeRequest(10, TimeUnit.SECONDS));
        JsonObject report = crash.getAsJsonObject("report");
        assertEquals("JAVA_CRASH", report.get("crashCategory").getAsString());
        assertEquals("java.lang.IllegalStateException", report.get("crashType").getAsString());
        assertEquals("order-sync", report.get("crashThread").getAsString());
        String stack = report.get("crashStack").getAsString();
        assertTrue(stack, stack.startsWith("Fatal Exception: java.lang.IllegalStateException:order list broke"));
        assertTrue(stack, stack.contains("Caused by: java.lang.ArithmeticException:/ by zero"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("packageName").getAsString());
        assertNotNull(report.get("model"));
        JsonObject user = crash.getAsJsonObject("user");
        assertNotNull(user.getAsJsonObject("runtimeInfo"));
        assertNotNull(user.getAsJsonObject("context"));
    }

    /** Turning Java crash monitoring on again (as enableMonitor is called again) records a crash once. */
    @Test
    public void aCrashAfterMonitoringIsTurnedOnTwiceIsRecordedOnce() throws Exception {
        final List<Throwable> ended = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended.add(e));
        LJCrashReport.enableJavaCrashMonitor(true);
        LJCrashReport.enableJavaCrashMonitor(true);
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("order list broke");
        }, "order-sync");
        worker.start();
        worker.join(30000);

        assertEquals(1, ended.size());
        assertEquals(1, LJQDbUtils.queryDataByType("crash", null).size());
    }

    /**
     * What xCrash's native handler hands to the callback that crash reporting gave it: the path of
     * the tombstone it wrote (its library does not load on the JVM, so the test writes one).
     */
    @Test
    public void aTombstoneHandedToTheNativeCallbackIsRecordedAndSent() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tombstones");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File tombstone = new File(dir, "tombstone_00001702540000000000_1.0__com.prirevio.servicer.native.xcrash");
        try (FileWriter out = new FileWriter(tombstone)) {
            out.write("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
                    + "Tombstone maker: 'xCrash 3.1.0'\n"
                    + "Crash type: 'native'\n"
                    + "Start time: '2023-12-14T10:00:00.000+0800'\n"
                    + "Crash time: '2023-12-14T10:05:00.000+0800'\n"
                    + "App ID: 'com.prirevio.servicer'\n"
                    + "App version: '1.0'\n"
                    + "pid: 4242, tid: 4250, name: RenderThread  >>> com.prirevio.servicer <<<\n"
                    + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0000000000000010\n"
                    + "\n"
                    + "backtrace:\n"
                    + "    #00 pc 000000000001a2b4  /data/app/com.prirevio.servicer/lib/arm64/libcodec.so (decode+20)\n"
                    + "\n");
        }
        server.enqueue(new MockResponse().setBody("ok"));

        nativeCallback().onCrash(tombstone.getAbsolutePath(), null);

        List<LJQDBBean> stored = LJQDbUtils.queryDataByType("crash", null);
        assertEquals(1, stored.size());
        assertEquals(LJQDBBean.UPLOAD_FINISHED, stored.get(0).isUpload);
        JsonObject report = sentRecord(server.takeRequest(10, TimeUnit.SECONDS)).getAsJsonObject("report");
        assertEquals("NATIVE_CRASH", report.get("crashCategory").getAsString());
        assertEquals("signal 11 (SIGSEGV), code 1 (SEGV_MAPERR)", report.get("crashType").getAsString());
        assertEquals("RenderThread", report.get("crashThread").getAsString().trim());
        assertEquals(4250, report.get("crashThreadId").getAsLong());
        assertTrue(report.get("crashStack").getAsString(), report.get("crashStack").getAsString().startsWith("libcodec.so"));
        // the tombstone file could not go to the file store (no such host here), so it is kept
        assertTrue(tombstone.exists());
    }

    private static ICrashCallback nativeCallback() throws Exception {
        Field field = LJCrashManager.class.getDeclaredField("mNativeCrashCallback");
        field.setAccessible(true);
        ICrashCallback callback = (ICrashCallback) field.get(LJCrashManager.getInstance(RuntimeEnvironment.getApplication()));
        assertNotNull("crash reporting gave xCrash no native callback", callback);
        return callback;
    }

    /**
     * One crash record goes out as the gzipped form field d: {"list": [record]}.
     */
    private static JsonObject sentRecord(RecordedRequest request) throws Exception {
        assertNotNull("nothing was sent", request);
        String form = Okio.buffer(new GzipSource(request.getBody())).readUtf8();
        assertTrue(form, form.startsWith("d="));
        JsonObject body = JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject();
        assertEquals("LJBaseCrashReporter", body.get("cydetec_base_framework").getAsString());
        return body.getAsJsonArray("list").get(0).getAsJsonObject();
    }

    /**
     * The store skips a table another thread is using: the start-up's HTTP calls, an earlier
     * crash's work and the store's own work end before a test writes.
     */
    private static void awaitStoreThreads() throws Exception {
        Dispatcher http = (Dispatcher) field(null, RetrofitClient.class, "mDispatcher");
        ThreadPoolExecutor[] pools = {
                // a crash's supplement upload and page-exit record, which an earlier test's crash
                // leaves running after its record was sent
                (ThreadPoolExecutor) field(field(LJCrashManager.getInstance(RuntimeEnvironment.getApplication()), LJCrashManager.class, "backgroundWorker"), null, "mExecutorService"),
                (ThreadPoolExecutor) field(null, LJThreadPool.class, "SERVICE"),
                (ThreadPoolExecutor) field(field(LJQUploadUtils.getInstance(), LJQUploadUtils.class, "mUploadManager"), null, "mExecutor")};
        // the start's work on them (its ten-day clean-up among it) can take long on a loaded machine
        long deadline = System.currentTimeMillis() + 60000;
        while (http.runningCallsCount() + http.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        for (ThreadPoolExecutor pool : pools) {
            while (pool.getActiveCount() + pool.getQueue().size() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
        }
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field f = (type != null ? type : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
