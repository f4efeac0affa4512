package com.ke.infrastructure.app.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbSecSignerPreferenceConfig;
import com.ke.infrastructure.app.signature.addon.OkHttpRequestBuilder;
import com.ke.securitylib.SecManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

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

    @Test
    public void aSignedHeaderKeepsItsNameOnATurkishPhone() {
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Request request = new Request.Builder().url("http://api.cydetec.com/v1/orders").header("AppInfo-s", "a").build();
            SignRequestV1 signRequest = (SignRequestV1) new OkHttpRequestBuilder(request)
                    .setSignedHeaders(Collections.singleton("AppInfo-s")).build();
            signRequest.setAccessKeyId("ak");
            assertTrue(signRequest.toSignString(), signRequest.toSignString().contains("appinfo-s=a&"));
        } finally {
            Locale.setDefault(phone);
        }
    }

    /**
     * Signing as Login.init starts it (SecManager.init loads libkmsec, here its stand-in) and as the
     * signer preference config joins RetrofitClient's clients: a company host's request carries the
     * authorization header, whose signature is the HMAC-SHA256 of the request's sign string keyed with
     * the access key; images and other hosts are left alone, and an error inside signing strips the header.
     */
    @Test
    public void companyHostsAreSignedAndAFailedSignStripsTheHeader() throws Exception {
        SecManager.init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.start();
        ProxySelector systemProxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // the test's hosts only: the start's own uploads (seen: apm-gateway.example) would take
                // the server's answers
                return uri.getHost().equals("api.cydetec.com") || uri.getHost().equals("example.org")
                        ? Collections.singletonList(server.toProxyAddress()) : systemProxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Api signed = api("ak");
            String[] urls = {"http://api.cydetec.com/v1/x?b=2&a=1", "http://api.cydetec.com/logo.png", "http://example.org/a"};
            for (String url : urls) {
                server.enqueue(new MockResponse());
                signed.get(url, "stale").execute();
            }
            server.enqueue(new MockResponse());
            api("").get(urls[0], "stale").execute();

            RecordedRequest request = server.takeRequest();
            Matcher header = Pattern.compile("LJAPPVA accessKeyId=ak, nonce=(\\w+), timestamp=(\\d+), signature=(.+)")
                    .matcher(request.getHeader("WLL-KGSA"));
            assertTrue(header.matches());
            SignRequest expected = new OkHttpRequestBuilder(new Request.Builder().url(urls[0])
                    .header("User-Agent", request.getHeader("User-Agent")).build())
                    .setNonce(header.group(1)).setTimestamp(Long.valueOf(header.group(2))).build();
            ((SignRequestV1) expected).setAccessKeyId("ak");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("ak".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(
                    expected.toSignString().getBytes(StandardCharsets.UTF_8))), header.group(3));
            assertEquals("stale", server.takeRequest().getHeader("WLL-KGSA"));
            assertEquals("stale", server.takeRequest().getHeader("WLL-KGSA"));
            assertNull(server.takeRequest().getHeader("WLL-KGSA"));
        } finally {
            ProxySelector.setDefault(systemProxies);
            server.shutdown();
        }
    }

    interface Api {
        @GET
        Call<ResponseBody> get(@Url String url, @Header("WLL-KGSA") String authorization);
    }

    private static Api api(String accessKey) {
        RetrofitClient.mAppConfig.addAppConfig(new AbSecSignerPreferenceConfig() {
            @Override
            public String getCredential() {
                return accessKey;
            }
        });
        return RetrofitClient.createRetrofit(new SpecialRetrofitConfig().baseUrl("http://api.cydetec.com/"))
                .create(Api.class);
    }
}
