package com.ke.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.router2.Router;
import com.cydetec.photocollection.PhotoMainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.homelink.ljpermission.LjPermissionUtil;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.photocollection.PictureEntity;
import com.ke.flutter.flutter_error_ui_plugin.ErrorUiActivity;
import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.ke.flutterrunner.support.AbsRunnerDelegate;
import com.ke.flutterrunner.support.FlutterRunnerHelper;
import com.ke.flutterrunner.support.PlatformBuilder;
import com.ke.control.LJCloudConfigManager;
import com.ke.shadow.common.http.SdkShadowApi;
import com.ke.shadow.common.http.bean.SdkHttpHeader;
import com.ke.shadow.common.http.bean.SdkHttpParam;
import com.prirevio.flutter.base.plugins.RouterPlugin;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

/**
 * The Flutter plug-ins on a page's engine, which GeneratedPluginRegistrant filled: the test is the
 * Dart page, calling each channel through the engine stand-in's Dart-side messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {

    private final MockWebServer server = new MockWebServer();
    private ActivityController<RunnerFlutterActivity> page;

    @Before
    public void openPage() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        FlutterRunnerHelper.init(PlatformBuilder.newBuilder(app).initWithEngine(false).delegate(new AbsRunnerDelegate() {
            @Override
            public void execStartActivity(Context context, String url, Map<String, Object> params, int requestCode) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void execStartActivity(Fragment fragment, String url, Map<String, Object> params, int requestCode) {
                throw new UnsupportedOperationException();
            }
        }));
        page = Robolectric.buildActivity(RunnerFlutterActivity.class,
                new Intent(app, RunnerFlutterActivity.class).putExtra(RunnerFlutterActivity.EXTRA_FLUTTER_URL, "bjservicer://plugins")).setup();
    }

    @After
    public void closePage() throws Exception {
        page.pause().stop().destroy();
        server.shutdown();
    }

    private BinaryMessenger dart() {
        return page.get().getFlutterEngine().getDartExecutor().getDartMessenger();
    }

    private Reply call(String channel, String method, Object args) {
        Reply reply = new Reply();
        new MethodChannel(dart(), channel).invokeMethod(method, args, reply);
        return reply;
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Object await(Reply reply) throws InterruptedException {
        for (int i = 0; i < 100 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer", reply.done);
        return reply.success;
    }

    @Test
    public void preferencesAreKeptPerFileAndAnUnknownMethodIsNotImplemented() {
        String channel = "flutter_basic_toolkit_plugin";
        assertEquals(true, call(channel, "setString", args("key", "token", "value", "abc")).success);
        assertEquals(true, call(channel, "setDouble", args("key", "ratio", "value", 1.5, "flutterCacheName", "page")).success);
        List<Integer> ids = new ArrayList<>();
        ids.add(3);
        ids.add(7);
        assertEquals(true, call(channel, "setIntList", args("key", "ids", "value", ids)).success);

        assertEquals("abc", call(channel, "getString", args("key", "token")).success);
        assertEquals(1.5, call(channel, "getDouble", args("key", "ratio", "flutterCacheName", "page")).success);
        assertEquals(null, call(channel, "getDouble", args("key", "ratio")).success);
        assertEquals(ids, call(channel, "getIntList", args("key", "ids")).success);
        assertTrue(call(channel, "clear", args()).notImplemented == false);
        assertEquals("", call(channel, "getString", args("key", "token")).success);

        assertTrue(call(channel, "share", args()).notImplemented);
        assertTrue(call("flutter_shadow_control_plugin", "reload", null).notImplemented);
    }

    @Test
    public void rawPostReachesTheServerAndTheEventStreamServesTheCachedAnswerFirst() throws Exception {
        SpecialRetrofitConfig config = new SpecialRetrofitConfig();
        config.baseUrl(server.url("/").toString());
        RetrofitClient.createRetrofit("platc-test", config);
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));

        Reply post = call("platc_network_plugin", "rawPost",
                args("bizCode", "platc-test", "path", "order/save", "params", args("id", "S1")));

        JSONObject answer = new JSONObject((String) await(post));
        assertEquals(0, answer.getInt("code"));
        assertEquals(1, new JSONObject(answer.getString("data")).getInt("ok"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/order/save", request.getPath());
        assertEquals("id=S1", request.getBody().readUtf8());

        List<String> events = new ArrayList<>();
        String eventChannel = "platc_network_plugin/event";
        dart().setMessageHandler(eventChannel, (message, reply) ->
                events.add((String) StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        Map<String, Object> listen = args("bizCode", "platc-test", "path", "order/list", "params", args("page", 1), "cacheKey", "orders");
        server.enqueue(new MockResponse().setBody("{\"n\":1}"));
        new MethodChannel(dart(), eventChannel).invokeMethod("listen", listen);
        waitFor(events, 1);
        server.enqueue(new MockResponse().setResponseCode(500));
        new MethodChannel(dart(), eventChannel).invokeMethod("listen", listen);
        waitFor(events, 3);

        assertEquals(0, new JSONObject(events.get(0)).getInt("code"));
        JSONObject cached = new JSONObject(events.get(1));
        assertTrue(cached.getBoolean("isCache"));
        assertEquals(1, new JSONObject(cached.getString("data")).getInt("n"));
        assertEquals("http error [500]", new JSONObject(events.get(2)).getString("message"));
    }

    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void cloudConfigPluginsReadTheExperimentsAndFeatures() throws Exception {
        SdkShadowApi.Companion.customShadowUrl(server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"features\":{"
                + "\"ABTest\":{\"list\":[]}},\"featureInterval\":{\"interval\":600}}}"));
        CountDownLatch started = new CountDownLatch(1);
        LJCloudConfigManager.Companion.getMInstance().checkControl(new SdkHttpHeader(app), new SdkHttpParam(), started::countDown, app);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(((Map<?, ?>) call("prirevio_flutter_abtest_plugin", "getLocalABTestMap", null).success).isEmpty());
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"data\":{\"features\":{"
                + "\"ABTest\":{\"list\":[{\"subKey\":\"newCard\",\"subGroup\":\"B\",\"params\":\"\"},"
                + "{\"subKey\":\"banner\",\"subGroup\":\"A\",\"params\":\"{\\\"h\\\":2}\"}]},"
                + "\"order_switch\":{\"open\":true}},\"featureInterval\":{\"interval\":600}}}"));

        Reply latest = call("prirevio_flutter_abtest_plugin", "getCurrentABTestMap", null);
        assertFalse(latest.done);

        Map<?, ?> experiments = (Map<?, ?>) await(latest);
        assertEquals("B", experiments.get("newCard"));
        assertEquals("{\"h\":2}", experiments.get("banner"));
        assertEquals(experiments, call("prirevio_flutter_abtest_plugin", "getLocalABTestMap", null).success);
        assertEquals(true, call("prirevio_flutter_abtest_plugin", "getCurrentAbState",
                args("checkedKey", "newCard", "checkedValue", "b")).success);
        assertEquals("{\"open\":true}",
                call("flutter_shadow_control_plugin", "getFeature", args("feature_key", "order_switch")).success);
    }

    @Test
    public void nativeCodeCallsTheDartPageThroughTheRouterRoute() throws Exception {
        new MethodChannel(dart(), RouterPlugin.METHOD_CHANNEL).setMethodCallHandler((call, result) -> {
            if ("refreshOrders".equals(call.method)) {
                try {
                    result.success(new JSONObject().put("channel", call.argument("channel"))
                            .put("params", new JSONObject((String) call.argument("paramsJsonString"))).toString());
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            } else if ("cancelOrder".equals(call.method)) {
                result.error("NO_ORDER", "no order S9, or it is closed", null);
            } else {
                result.notImplemented();
            }
        });
        List<String> answers = new ArrayList<>();

        Router.registerModules("fpluginstest");
        Router.create("bjservicer://routerPlugin/method/invokeFlutterMethod")
                .with("methodName", "refreshOrders").with("paramsJsonString", "{\"id\":1}").with("channel", "orders")
                .with("callBack", (com.cydetec.router2.IRouterCallback) answers::add).call();
        Router.create("bjservicer://routerPlugin/method/invokeFlutterMethod")
                .with("methodName", "missing").with("callBack", (com.cydetec.router2.IRouterCallback) answers::add).call();
        Router.create("bjservicer://routerPlugin/method/invokeFlutterMethod")
                .with("methodName", "cancelOrder").with("callBack", (com.cydetec.router2.IRouterCallback) answers::add).call();

        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt("status"));
        assertEquals("orders", answer.getJSONObject("data").getString("channel"));
        assertEquals(1, answer.getJSONObject("data").getJSONObject("params").getInt("id"));
        assertEquals(-1, new JSONObject(answers.get(1)).getInt("status"));
        JSONObject failed = new JSONObject(answers.get(2));
        assertEquals(-1, failed.getInt("status"));
        assertEquals("NO_ORDER", failed.getString("errorCode"));
        assertEquals("no order S9, or it is closed", failed.getString("errorMessage"));
    }

    @Test
    public void dartPageCallsRouterMethodsAndOpensAndClosesPages() throws Exception {
        Router.registerModules("fpluginstest");
        String channel = "prirevio_flutter_router_plugin";

        assertEquals(true, call(channel, "isMethod", args("url", FpluginstestRoutes.SUM)).success);
        assertEquals(5, call(channel, "callRouterMethod", args("url", FpluginstestRoutes.SUM, "params", args("a", 2, "b", 3))).success);
        assertEquals("async:4", await(call(channel, "callRouterMethod",
                args("url", FpluginstestRoutes.ASYNC, "params", args("n", 4), "async", true))));

        call(channel, "openPage", args("url", FpluginstestRoutes.PAGE, "params", args("orderId", "S9")));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FpluginstestRoutes.Page.class.getName(), opened.getComponent().getClassName());
        assertEquals("S9", opened.getStringExtra("orderId"));

        assertTrue("closePage is answered", call(channel, "closePage", null).done);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void deviceInfoAndErrorPage() {
        Map<?, ?> info = (Map<?, ?>) call("flutter_device_info_plugin", "getAndroidDeviceInfo", null).success;
        assertEquals(android.os.Build.MODEL, info.get("model"));
        assertNotNull(info.get("uuid"));
        assertEquals(info.get("uuid"), ((Map<?, ?>) call("flutter_device_info_plugin", "getAndroidDeviceInfo", null).success).get("uuid"));

        assertEquals(true, call("flutter_error_ui_plugin", "showErrorPage",
                args("errorInfo", "Null check operator", "stackTrace", "#0 main.dart:3")).success);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ErrorUiActivity> error = Robolectric.buildActivity(ErrorUiActivity.class, started).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Null check operator", ((TextView) dialog.findViewById(
                error.get().getResources().getIdentifier("tv_error_ui_info", "id", error.get().getPackageName()))).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error.get().isFinishing());
        error.destroy();
    }

    @Test
    public void photoPickerHandsTheChosenPicturesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        Reply picked = call("photo_picker", "pickPhotosInfoFromAlbum", args("currentCount", "3"));

        Intent opened = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PhotoMainActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PhotoMainActivity> photos = Robolectric.buildActivity(PhotoMainActivity.class, opened).setup();
        PictureEntity picture = new PictureEntity("1", "/sdcard/a_small.jpg");
        picture.setOriginalPath("/sdcard/a.jpg");
        photos.get().onDataBack(java.util.Collections.singletonList(picture));
        photos.pause().stop().destroy();

        List<?> pictures = (List<?>) picked.success;
        assertEquals(1, pictures.size());
        assertEquals("/sdcard/a_small.jpg", ((Map<?, ?>) pictures.get(0)).get("path"));
        assertEquals("/sdcard/a.jpg", ((Map<?, ?>) pictures.get(0)).get("originalPath"));
    }

    @Test
    public void photoPickerAnswersADeniedPermissionWithAnError() {
        Reply picked = call("photo_picker", "pickPhotoFromAlbum", args("currentCount", 3));

        LjPermissionUtil.RequestFragment request = (LjPermissionUtil.RequestFragment) page.get().getFragmentManager()
                .findFragmentByTag("ljpermission.request");
        request.onRequestPermissionsResult(0x4c4a, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("PermissionDenied", picked.errorCode);
    }

    @Test
    public void aDartErrorGoesOutAsAFlutterNonFatalError() throws Exception {
        String collector = server.url("/poc.gif").toString();
        LJQUploadUtils.getInstance().updateUrl("custom_reporter", collector, collector);
        Map<String, Object> error = args("style", 1, "sortType", "2", "errorType", "FlutterError", "message", "Null check",
                "stackTrace", "#0 main (main.dart:3)", "pageName", "order_list", "needSymbolized", true);

        assertEquals(true, call("flutter_custom_report", "reportErrorInfo", args("errorReportInfo", error)).success);

        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
        } while (!request.getPath().startsWith("/poc.gif"));
        String form = Okio.buffer(new GzipSource(request.getBody())).readUtf8();
        JsonObject sent = JsonParser.parseString(URLDecoder.decode(form.substring(2), "UTF-8")).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("error");
        assertEquals("FlutterError", sent.get("type").getAsString());
        assertEquals("Null check", sent.get("subtype").getAsString());
        assertEquals("flutter", sent.get("language").getAsString());
        assertTrue(sent.toString(), sent.toString().contains("main.dart:3"));
        assertTrue(sent.toString(), sent.toString().contains("needSymbolized"));
    }

    static final class Reply implements MethodChannel.Result {
        boolean done;
        boolean notImplemented;
        Object success;
        String errorCode;

        @Override
        public void success(Object result) {
            done = true;
            success = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }
    }
}
