package com.cydetec.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.lib.network.callback.INetProtocolData;
import com.cydetec.lib.network.callback.LinkCallbackAdapter;
import com.cydetec.lib.network.model.Result;
import com.cydetec.lib.network.progress.ProgressListener;
import com.cydetec.lib.network.service.ServiceGenerator;
import com.cydetec.lib.network.ui.SecurityDialog;
import com.ke.eventbus.PluginEventBusIPC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's calls as it makes them: services from ServiceGenerator (host and headers of the app's
 * INetProtocolData), answers handled by LinkCallbackAdapter, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private static final String RECEIVER = "com.cydetec.link.login.receiver.AppEventReceiver";

    static class Staff {
        String name;
    }

    interface Api {
        @GET("staff/info")
        HttpCall<Result<Staff>> staffInfo();

        @POST
        HttpCall<Result<String>> upload(@Url String url, @Body RequestBody body);

        @GET
        HttpCall<ResponseBody> download(@Url String url);
    }

    /** What one call's adapter was told, in order. */
    static class Outcome {
        final List<String> steps = new ArrayList<>();
        Result<Staff> entity;
        Response<?> response;
        boolean dataCorrect;
    }

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws IOException {
        server.start();
        app = RuntimeEnvironment.getApplication();
        final String host = server.url("/").toString();
        ServiceGenerator.init(new INetProtocolData() {
            @Override
            public String getHost() {
                return host;
            }

            @Override
            public HeaderInterceptor getHeaders() {
                return new HeaderInterceptor() {
                    @Override
                    public HashMap<String, String> headers() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("token", "t-123");
                        headers.put("ucid", "1000");
                        return headers;
                    }
                };
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void callCarriesTheProtocolHeadersAndItsAnswerReachesSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"error\":\"\",\"data\":{\"name\":\"Li\"}}"));

        Outcome outcome = staffInfo();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/staff/info", request.getPath());
        assertEquals("t-123", request.getHeader("token"));
        assertEquals("1000", request.getHeader("ucid"));
        assertEquals("[success, response]", outcome.steps.toString());
        assertEquals("Li", outcome.entity.data.name);
        assertTrue(outcome.dataCorrect);
    }

    @Test
    public void errorAnswersTakeTheErrorPath() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        Outcome serverError = staffInfo();
        assertEquals("[error, response]", serverError.steps.toString());
        assertNull(serverError.entity);
        assertEquals(500, serverError.response.code());

        server.enqueue(new MockResponse().setBody("{\"errno\":20001,\"error\":\"工单不存在\"}"));
        Outcome businessError = staffInfo();
        assertEquals("[success, response]", businessError.steps.toString());
        assertEquals(20001, businessError.entity.errno);
        assertFalse(businessError.dataCorrect);
        assertTrue(broadcastsToTheAppEventReceiver().isEmpty());
    }

    @Test
    public void authFailuresBroadcastTheLogoutAndANewVersionThePreview() throws Exception {
        int[] errnos = {91001, 39001, 91004, 39002};
        for (int errno : errnos) {
            server.enqueue(new MockResponse().setBody("{\"errno\":" + errno + ",\"error\":\"登录已失效\"}"));
            staffInfo();
        }

        List<Intent> sent = broadcastsToTheAppEventReceiver();
        assertEquals(errnos.length, sent.size());
        for (int i = 0; i < errnos.length; i++) {
            Intent intent = sent.get(i);
            assertEquals(errnos[i] == 39002 ? "com.cydetec.alliance.preview" : "com.cydetec.alliance.logout",
                    intent.getAction());
            assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
            assertEquals(errnos[i], intent.getIntExtra("info", 0));
            assertEquals("登录已失效", intent.getStringExtra("data"));
            assertEquals(app.getPackageName(), intent.getStringExtra("extra_package_name"));
        }
    }

    @Test
    public void progressServicesReportTheTaggedTransferAndStripTheTag() throws Exception {
        final List<String> progress = new ArrayList<>();
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(String tag, long currentBytes, long contentLength, boolean done) {
                progress.add(tag + ":" + currentBytes + "/" + contentLength + (done ? " done" : ""));
            }
        };
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("0123456789"));

        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), new byte[2048]);
        ServiceGenerator.createUpProgressService(Api.class, listener)
                .upload("upload?progress-listener-tag=photo", photo).execute();
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/upload", upload.getPath());
        assertEquals("t-123", upload.getHeader("token"));
        assertEquals(2048, upload.getBodySize());
        assertEquals("photo:2048/2048 done", progress.get(progress.size() - 1));

        progress.clear();
        ResponseBody file = ServiceGenerator.createDownProgressService(Api.class, listener)
                .download("file?progress-listener-tag=apk").execute().body();
        assertEquals("/file", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("0123456789", file.string());
        assertEquals("apk:10/10 done", progress.get(progress.size() - 1));
    }

    @Test
    public void securityPromptOpensTheDialogAndHoldsTheAnswer() throws Exception {
        // What the app's start does (PluginEventBusUtil.init).
        PluginEventBusIPC.init();
        PluginEventBusIPC.registerBinder(PluginEventBusIPC.MAIN_NAME);
        String prompt = "{\\\"reason\\\":\\\"请完成安全验证\\\",\\\"buttons\\\":[{\\\"type\\\":3,\\\"desc\\\":\\\"离开\\\"},"
                + "{\\\"type\\\":1,\\\"desc\\\":\\\"知道了\\\"}]}";
        server.enqueue(new MockResponse().setBody("{\"errno\":501179,\"error\":\"" + prompt + "(501179)\"}"));

        BlockingQueue<Outcome> done = enqueueStaffInfo();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(SecurityDialog.class.getName(), started.getComponent().getClassName());
        assertNull(done.poll(300, TimeUnit.MILLISECONDS));

        SecurityDialog dialog = Robolectric.buildActivity(SecurityDialog.class, started).setup().get();
        assertEquals("请完成安全验证", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("离开", ((TextView) dialog.findViewById(R.id.tv_left_button)).getText().toString());
        assertEquals("知道了", ((TextView) dialog.findViewById(R.id.tv_right_button)).getText().toString());
        // a type 3 button makes back do nothing
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void securityPromptWithoutATextStillReachesTheCaller() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":501179,\"error\":\"\"}"));

        Outcome outcome = staffInfo();

        assertEquals("[success, response]", outcome.steps.toString());
        assertEquals(501179, outcome.entity.errno);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Outcome staffInfo() throws InterruptedException {
        return enqueueStaffInfo().poll(10, TimeUnit.SECONDS);
    }

    private BlockingQueue<Outcome> enqueueStaffInfo() {
        final Outcome outcome = new Outcome();
        final BlockingQueue<Outcome> done = new LinkedBlockingQueue<>();
        // no toast: under the JVM the answer comes on OkHttp's thread, which has no looper
        ServiceGenerator.createService(Api.class).staffInfo().enqueue(new LinkCallbackAdapter<Result<Staff>>(app, false, false) {
            @Override
            public void onSuccess(Result<Staff> result, HttpCall<?> call) {
                outcome.steps.add("success");
            }

            @Override
            public void onError(Throwable t, HttpCall<?> call) {
                outcome.steps.add("error");
            }

            @Override
            public void onResponse(Result<Staff> result, Response<?> response, Throwable throwable) {
                super.onResponse(result, response, throwable);
                outcome.steps.add("response");
                outcome.entity = result;
                outcome.response = response;
                outcome.dataCorrect = dataCorrect;
                done.add(outcome);
            }
        });
        return done;
    }

    private List<Intent> broadcastsToTheAppEventReceiver() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getComponent() != null && RECEIVER.equals(intent.getComponent().getClassName())) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
