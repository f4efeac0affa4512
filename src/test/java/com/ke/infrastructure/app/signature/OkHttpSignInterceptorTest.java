package com.ke.infrastructure.app.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydetec.httpservice.config.preferenceconfig.AbSecSignerPreferenceConfig;
import com.ke.infrastructure.app.signature.addon.OkHttpRequestBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Request signing as the signer preference config plugs it into a client.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpSignInterceptorTest {

    @Test
    public void signStringHoldsEverySignedPartSorted() {
        Request request = new Request.Builder()
                .url("http://api.cydetec.com:8080/v1/orders?b=2&a=x%20y")
                .header("Device-id-s", "d;u;k")
                .build();
        SignRequestV1 signRequest = (SignRequestV1) new OkHttpRequestBuilder(request)
                .setSignedHeaders(new LinkedHashSet<>(Arrays.asList("Device-id-s", "User-Agent")))
                .setNonce("n1")
                .setTimestamp(1700000000L)
                .build();
        signRequest.setAccessKeyId("ak");

        assertEquals("a=x%20y&accessKeyId=ak&b=2&device-id-s=d;u;k&host=api.cydetec.com:8080"
                        + "&method=GET&nonce=n1&path=/v1/orders&signedHeaders=Device-id-s,User-Agent"
                        + "&timestamp=1700000000&user-agent=okhttp/3.14.9",
                signRequest.toSignString());
    }

    /**
     * The native signer (libkmsec) does not load on this host, so signing fails here: a signed
     * host's request then goes out without the authorization header, never with a stale one.
     */
    @Test
    public void onlyCompanyHostsAreSignedAndImagesAreLeftAlone() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        AbSecSignerPreferenceConfig signer = new AbSecSignerPreferenceConfig() {
            @Override
            public String getCredential() {
                return "ak";
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(server.toProxyAddress());
        signer.interceptor(null, builder);
        signer.interceptor(null, builder);
        assertEquals(1, builder.interceptors().size());
        OkHttpClient client = builder.build();

        String[] urls = {"http://api.cydetec.com/v1/x", "http://m.ke.com/a", "http://example.org/a",
                "http://api.cydetec.com/logo.png"};
        for (String url : urls) {
            server.enqueue(new MockResponse());
            client.newCall(new Request.Builder().url(url).header("WLL-KGSA", "stale").build()).execute().close();
        }
        try {
            assertNull(server.takeRequest().getHeader("WLL-KGSA"));
            assertNull(server.takeRequest().getHeader("WLL-KGSA"));
            assertEquals("stale", server.takeRequest().getHeader("WLL-KGSA"));
            RecordedRequest image = server.takeRequest();
            assertEquals("stale", image.getHeader("WLL-KGSA"));
            assertEquals("api.cydetec.com", image.getHeader("Host"));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            server.shutdown();
        }
    }
}
