package com.ke.non_fatal_error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydetec.pagetracks.TracksManager;
import com.cydetec.pagetracks.appstate.TracksActivityStack;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.control.utils.CustomEventUtils;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.non_fatal_error.error.NonFatalErrorClient;
import com.ke.non_fatal_error.error.model.CustomConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

/**
 * Non-fatal errors as the app reports them: NonFatalErrorClient.init (Application) fetches the
 * registered rules, then error.CustomerError (cloud config, router, Flutter) sends a registered
 * error with its page trail and stack; the root CustomerError (share, image loader, analytics)
 * and the cloud config's custom events go through the crash store to the collector. All hosts
 * are this machine's MockWebServer: the rules and report hosts through the interceptors init
 * takes, the collector through updateUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class NonFatalErrorReportTest {
    private MockWebServer server;
    private String rules;

    @Before
    public void localServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/custom/report/rule/limits")) {
                    return new MockResponse().setBody(rules);
                }
                return new MockResponse().setBody("ok");
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aRegisteredErrorGoesOutWithItsPageTrailAndStack() throws Exception {
        initWithRules("{\"data\":[{\"module\":\"SHADOW-CONTROL\",\"type\":\"Shadow/controlError\",\"category\":\"white\"}]}",
                "SHADOW-CONTROL");
        // The page trail of a new process: the static one still holds earlier tests' pages.
        Field stack = TracksManager.class.getDeclaredField("mStateStack");
        stack.setAccessible(true);
        stack.set(TracksManager.getInstance(), new TracksActivityStack());
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        IllegalStateException failure = new IllegalStateException("no config");
        com.ke.non_fatal_error.error.CustomerError.upload("SHADOW-CONTROL", "ControlError",
                "Shadow/controlError", "unexpected", "desc of scene", null, failure);

        JsonObject body = formField(takeRequestTo("/pocerror.gif"));
        page.pause().stop().destroy();
        assertEquals("LJBaseCustomError", body.get("cydetec_base_framework").getAsString());
        assertEquals("com.prirevio.servicer", body.get("app_identifier").getAsString());
        JsonObject error = body.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("error");
        assertEquals("SHADOW-CONTROL", error.get("module").getAsString());
        assertEquals("ControlError", error.get("scene").getAsString());
        assertEquals("Shadow/controlError", error.get("type").getAsString());
        assertEquals("unexpected", error.get("subtype").getAsString());
        assertEquals("desc of scene", error.get("desc").getAsString());
        assertFalse(error.get("errorID").getAsString().isEmpty());
        assertEquals(failure.toString(),
                error.getAsJsonObject("thread").getAsJsonArray("stackFrames").get(0).getAsString());
        assertEquals(Activity.class.getName(),
                error.getAsJsonArray("actionPaths").get(0).getAsJsonObject().get("className").getAsString());
    }

    @Test
    public void onlyErrorsOfAllowedRulesAreSentAndEachKeyOnce() throws Exception {
        initWithRules("{\"data\":["
                        + "{\"module\":\"rules-white\",\"category\":\"white\"},"
                        + "{\"module\":\"rules-black\",\"category\":\"black\"},"
                        + "{\"module\":\"rules-version\",\"category\":\"white\",\"appID\":7,\"operator\":\"==\",\"appReleaseVersion\":\"999.0\"}]}",
                "rules-white");

        for (String module : new String[]{"rules-black", "rules-version", "rules-unknown", "rules-white", "rules-white"}) {
            upload(module, "scene-1");
        }
        upload("rules-white", "scene-2");

        // Each error goes out at once on its own call, so the two may arrive in either order.
        Set<String> scenes = new HashSet<>();
        scenes.add(sentError().get("scene").getAsString());
        scenes.add(sentError().get("scene").getAsString());
        assertEquals(new HashSet<>(Arrays.asList("scene-1", "scene-2")), scenes);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aRuleFromTheAppsOwnVersionOnIsKept() throws Exception {
        String version = LJQAppInfoManager.getInstance(RuntimeEnvironment.getApplication()).getPkgVerName();
        initWithRules("{\"data\":[{\"module\":\"rules-since\",\"category\":\"white\",\"appID\":7,"
                + "\"operator\":\">=\",\"appReleaseVersion\":\"" + version + "\"}]}", "rules-since");
    }

    @Test
    public void shareErrorsAndControlEventsGoThroughTheCrashStoreToTheCollector() throws Exception {
        initWithRules("{\"data\":[]}", null);
        String collector = server.url("/poc.gif").toString();
        LJQUploadUtils.getInstance().updateUrl("custom_reporter", collector, collector);
        String events = server.url("/pocevent.gif").toString();
        LJQUploadUtils.getInstance().updateUrl("custom_event", events, events);

        RuntimeException failure = new RuntimeException("decode failed");
        CustomerError.upload(3, "share", "BitmapUtil/getDefThumb", "getDefThumb Exception", failure);

        JsonObject body = formField(takeRequestTo("/poc.gif"));
        assertEquals("LJBaseCustomReporter2", body.get("cydetec_base_framework").getAsString());
        JsonObject report = body.getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject error = report.getAsJsonObject("error");
        assertEquals("share", error.get("type").getAsString());
        assertEquals("BitmapUtil/getDefThumb", error.get("subtype").getAsString());
        assertEquals("native", error.get("language").getAsString());
        assertEquals("3", error.get("deprecated_sort").getAsString());
        JsonObject extras = error.getAsJsonObject("extras");
        assertEquals("getDefThumb Exception", extras.get("msg").getAsString());
        JsonObject stack = extras.getAsJsonObject("stackTrace");
        assertEquals(RuntimeException.class.getName(), stack.get("throwableName").getAsString());
        assertTrue(stack.get("stackTrace").getAsString().contains("decode failed"));
        assertEquals("com.prirevio.servicer", report.getAsJsonObject("app").get("identifier").getAsString());

        CustomEventUtils.INSTANCE.checkFailed("timeout");

        // The Application's own cloud config check, failed at start, may report before this one.
        JsonObject event;
        do {
            body = formField(takeRequestTo("/pocevent.gif"));
            event = body.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("event");
        } while (!"checkControl_Failed:timeout".equals(event.get("subtype").getAsString()));
        assertEquals("LJBaseCustomEvent", body.get("cydetec_base_framework").getAsString());
        assertEquals("Android_Control_Event", event.get("type").getAsString());
        assertEquals(1.0, event.get("value").getAsDouble(), 0);
    }

    /**
     * Starts the client as the Application does, with its hosts pointed here, and waits until the
     * rules (delivered on the main thread) have registered the given module.
     */
    private void initWithRules(String rulesJson, String module) throws Exception {
        rules = rulesJson;
        final HttpUrl local = server.url("/");
        Interceptor toLocalServer = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme("http").host(local.host()).port(local.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        };
        NonFatalErrorClient.init(RuntimeEnvironment.getApplication(), new CustomConfig(true, true),
                Collections.singletonList(toLocalServer));
        RecordedRequest rulesRequest = takeRequestTo("/custom/report/rule/limits");
        assertEquals("android", rulesRequest.getRequestUrl().queryParameter("platform"));
        assertEquals("com.prirevio.servicer", rulesRequest.getRequestUrl().queryParameter("identifier"));
        long deadline = System.currentTimeMillis() + 5000;
        while (module != null && !registered(module) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(module == null || registered(module));
    }

    private static boolean registered(String module) {
        for (HashMap<String, Object> rule : NonFatalErrorClient.getRegisterModule()) {
            if (module.equals(rule.get("module"))) {
                return true;
            }
        }
        return false;
    }

    private static void upload(String module, String scene) {
        com.ke.non_fatal_error.error.CustomerError.upload(module, scene, "", "", "desc", null, null);
    }

    private JsonObject sentError() throws Exception {
        return formField(takeRequestTo("/pocerror.gif")).getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonObject("error");
    }

    private RecordedRequest takeRequestTo(String path) throws Exception {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + path, request);
        } while (!request.getPath().startsWith(path));
        return request;
    }

    /**
     * The body is the form field d, gzip-compressed.
     */
    private static JsonObject formField(RecordedRequest request) throws Exception {
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        String form = Okio.buffer(new GzipSource(request.getBody())).readUtf8();
        assertTrue(form, form.startsWith("d="));
        return JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject();
    }
}
