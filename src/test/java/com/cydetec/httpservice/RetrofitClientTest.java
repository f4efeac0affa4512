package com.cydetec.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallback;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

/**
 * Services built by RetrofitClient, as the libraries build theirs, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    static class Bean {
        String name;
    }

    interface Api {
        @GET("bean")
        HttpCall<Bean> bean();

        @GET("text")
        HttpCall<String> text();

        @GET("bean")
        Observable<Bean> beanObservable();
    }

    private final MockWebServer server = new MockWebServer();
    private Api api;

    @Before
    public void setUp() throws IOException {
        server.start();
        api = RetrofitClient.createRetrofit(new SpecialRetrofitConfig().baseUrl(server.url("/").toString()))
                .create(Api.class);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void convertsJsonToBeansAndKeepsStringBodiesAsText() throws IOException {
        server.enqueue(new MockResponse().setBody("{\"name\":\"order\"}"));
        server.enqueue(new MockResponse().setBody("ok, not json"));

        assertEquals("order", api.bean().execute().body().name);
        assertEquals("ok, not json", api.text().execute().body());
    }

    @Test
    public void httpCallSortsEachOutcomeIntoItsCallback() throws Exception {
        int[] codes = {200, 204, 401, 404, 500, 302};
        String[] expected = {"success", "noContent", "unauthenticated", "clientError", "serverError", "unexpectedError"};
        for (int i = 0; i < codes.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(codes[i]).setBody(codes[i] == 204 ? "" : "{}"));
            assertEquals(expected[i], outcomeOf(api.bean()));
        }
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals("networkError", outcomeOf(api.bean()));
    }

    @Test
    public void observableEmitsTheBodyOrTheHttpError() {
        server.enqueue(new MockResponse().setBody("{\"name\":\"rx\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals("rx", api.beanObservable().toBlocking().single().name);
        try {
            api.beanObservable().toBlocking().single();
            throw new AssertionError("expected an HTTP error");
        } catch (HttpException e) {
            assertEquals(500, e.code());
        }
    }

    private static String outcomeOf(HttpCall<Bean> call) throws InterruptedException {
        final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        call.enqueue(new HttpCallback<Bean>() {
            @Override
            public void success(Response<Bean> response, HttpCall<Bean> call) {
                outcome.add("success");
            }

            @Override
            public void noContent(Response<Bean> response, HttpCall<Bean> call) {
                outcome.add("noContent");
            }

            @Override
            public void unauthenticated(Response<Bean> response, HttpCall<Bean> call) {
                outcome.add("unauthenticated");
            }

            @Override
            public void clientError(Response<Bean> response, HttpCall<Bean> call) {
                outcome.add("clientError");
            }

            @Override
            public void serverError(Response<Bean> response, HttpCall<Bean> call) {
                outcome.add("serverError");
            }

            @Override
            public void networkError(IOException e, HttpCall<Bean> call) {
                outcome.add("networkError");
            }

            @Override
            public void unexpectedError(Throwable t, HttpCall<Bean> call) {
                outcome.add("unexpectedError");
            }
        });
        String result = outcome.poll(10, TimeUnit.SECONDS);
        assertTrue("no callback", result != null);
        return result;
    }
}
