package com.ke.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ke.shadow.common.http.SdkShadowApi;
import com.ke.shadow.common.http.bean.HttpHeader;
import com.ke.shadow.common.http.bean.HttpParam;
import com.ke.shadow.common.http.bean.SdkHttpHeader;
import com.ke.shadow.common.http.bean.SdkHttpParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Cloud config switches as the app reads them: checked from the config server (here a local
 * server, set through SdkShadowApi.customShadowUrl), kept in MMKV, read by nested key, and
 * refreshed once a feature's interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class LJCloudConfigManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        SdkShadowApi.Companion.customShadowUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void configIsFetchedCachedAndRefreshedAfterItsInterval() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{"
                + "\"features\":{\"demo\":{\"open\":true,\"size\":{\"w\":3}}},"
                + "\"featureInterval\":{\"interval\":600,\"demo\":5}}}"));
        Application app = RuntimeEnvironment.getApplication();
        HttpHeader header = new SdkHttpHeader(app);
        HttpParam param = new SdkHttpParam();
        LJCloudConfigManager config = LJCloudConfigManager.Companion.getMInstance();
        CountDownLatch checked = new CountDownLatch(1);

        config.checkControl(header, param, checked::countDown, app);

        assertTrue(checked.await(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("/shadow/control/config", request.getPath());
        assertEquals(app.getPackageName(), request.getHeader("packageName"));
        assertEquals("{\"list\":[]}", request.getBody().readUtf8());
        assertTrue(config.getDeepConfigBooleanValue("demo.open", false));
        assertEquals(3, config.getDeepConfigIntValue("demo.size.w", 0));
        assertEquals("fallback", config.getDeepConfigStringValue("demo.missing", "fallback"));
        // Reads inside the interval come from the cache.
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{"
                + "\"features\":{\"demo\":{\"open\":false}},"
                + "\"featureInterval\":{\"interval\":600,\"demo\":600}}}"));
        Thread.sleep(5100);
        config.getDeepConfigBooleanValue("demo.open", false);
        RecordedRequest refresh = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("{\"list\":[{\"demo\":\"demo\"}]}", refresh.getBody().readUtf8());
        long deadline = System.currentTimeMillis() + 10000;
        while (config.getDeepConfigBooleanValue("demo.open", true) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(false, config.getDeepConfigBooleanValue("demo.open", true));
        assertEquals(2, server.getRequestCount());

        // The caller's parameters, used again for a full check, still ask for every feature.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"features\":{}}}"));
        CountDownLatch again = new CountDownLatch(1);
        config.checkControl(header, param, again::countDown, app);
        assertTrue(again.await(10, TimeUnit.SECONDS));
        assertEquals("{\"list\":[]}", server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
    }
}
