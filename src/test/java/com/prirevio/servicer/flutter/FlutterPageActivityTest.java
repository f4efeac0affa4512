package com.prirevio.servicer.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.fragment.MediaTakePhotoFragment;
import com.cydetec.router2.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.homelink.ljpermission.LjPermissionUtil;
import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.ke.flutterrunner.core.RunnerMethodChannel;
import com.prirevio.m_servicer.activity.SplashActivity;
import com.prirevio.m_servicer.analytics.AnalyticsEnv;
import com.prirevio.m_servicer.bean.LoginInfoBean;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.net.UriEnv;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.PermissionConstant;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import collector.Collector;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A Flutter page's container opened by its route, with the logged-in staff member of the app backend
 * replacement: the test is the Dart page, calling the plug-ins through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageActivityTest {

    private static final String STAFF = "{\"staff\": [{\"ucid\": \"U100\", \"username\": \"li\", \"name\": \"李师傅\","
            + " \"mobile\": \"13800000000\", \"cityCode\": \"310000\"}]}";

    private AppServer server;
    private String token;
    private final Map<String, String> seenHeaders = new HashMap<>();
    private ActivityController<FlutterPageActivity> page;

    @Before
    public void logInAndOpenPage() throws Exception {
        server = new AppServer(STAFF, null);
        server.route("flutter/whoami", request -> {
            seenHeaders.putAll(request.headers);
            return request.staff;
        });
        UriEnv.setBeiJiaDomain(server.getUrl());
        token = server.issueToken("U100");
        LoginInfoBean login = new LoginInfoBean();
        login.ucid = "U100";
        login.token = token;
        SpUserInfoUtil.savaLoginInfo(login);
        StaffInfoBean staff = new StaffInfoBean();
        staff.ucid = "U100";
        staff.name = "李师傅";
        staff.cityCode = "310000";
        SpUserInfoUtil.saveStaffInfo(staff);

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.create("bjservicer://flutter/container").with("flutter_url", "bjservicer://order_list").navigate(app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(FlutterPageActivity.class, intent).setup();
    }

    @After
    public void close() {
        page.pause().stop().destroy();
        server.close();
    }

    private Reply call(String channel, String method, Object args) throws InterruptedException {
        Reply reply = new Reply();
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), channel)
                .invokeMethod(method, args, reply);
        for (int i = 0; i < 100 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(method + ": no answer", reply.done);
        return reply;
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void bothPluginsAnswerThePageAndItsRequestsCarryTheAppsHeaders() throws Exception {
        assertEquals("bjservicer://order_list", page.get().getIntent().getStringExtra(RunnerFlutterActivity.EXTRA_FLUTTER_URL));
        JsonObject user = JsonParser.parseString((String) call("beijia_servicer_base_plugin", "getUserInfo", null).success).getAsJsonObject();
        assertEquals("李师傅", user.get("name").getAsString());
        assertEquals("0", call("beijia_servicer_base_plugin", "getDebug", null).success);
        assertTrue(call("beijia_servicer_base_plugin", "share", null).notImplemented);

        String answer = (String) call("flutter_beijia_network_plugin", "getNetData",
                args("url", "flutter/whoami", "params", args("page", 1))).success;
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(0, json.get("errno").getAsInt());
        assertEquals("U100", json.getAsJsonObject("data").get("ucid").getAsString());
        assertEquals(token, seenHeaders.get("token"));
        assertEquals("U100", seenHeaders.get("ucid"));
        assertEquals("310000", seenHeaders.get("city_id"));
        assertEquals("android", seenHeaders.get("device"));
        assertEquals("BEIJIAFUWUZHEAPP", seenHeaders.get("x-client-type"));
        assertTrue(seenHeaders.get("client_info").startsWith("31-2-"));
    }

    @Test
    public void anExpiredTokenLogsTheStaffMemberOut() throws Exception {
        server.revokeToken(token);

        String answer = (String) call("flutter_beijia_network_plugin", "postJsonNetData",
                args("url", "flutter/whoami", "params", args("id", "S1"))).success;

        assertEquals(401, JsonParser.parseString(answer).getAsJsonObject().get("errno").getAsInt());
        assertEquals("", SpUserInfoUtil.getToken());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void cancelAnswersThePageAndStopsItsPendingRequest() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        server.route("flutter/slow", request -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return request.staff;
        });
        Reply pending = new Reply();
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), "flutter_beijia_network_plugin")
                .invokeMethod("getNetData", args("url", "flutter/slow", "params", args()), pending);

        call("flutter_beijia_network_plugin", "cancel", null);
        held.countDown();
        for (int i = 0; i < 20 && !pending.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse("the cancelled request still answered: " + pending.success, pending.done);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeCompressedGetsTheUploadError() throws Exception {
        File notAPicture = File.createTempFile("photo", ".jpg");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());

        String answer = (String) call("flutter_beijia_network_plugin", "postImage",
                args("params", args("filePath", notAPicture.getPath()))).success;

        assertEquals(1, JsonParser.parseString(answer).getAsJsonObject().get("errno").getAsInt());
    }

    @Test
    public void aPageOpensRoutesThroughThePortal() {
        Map<String, Object> params = args("_requestCode_", "5", "fileType", "pdf");
        // the answer comes when the opened page closes
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), RunnerMethodChannel.CHANNEL_NAME)
                .invokeMethod("openPage", args("url", "bjservicer://select/file/page", "urlParams", params), new Reply());
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult opened = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        assertEquals(FileSelectorActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("pdf", opened.intent.getStringExtra("fileType"));
    }

    @Test
    public void theFilePageAsksForStorageAndClosesWhenTheStaffBacksOutOfItsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        FileSelectorActivity files = Robolectric.buildActivity(FileSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Location alone opens no picker: storage is asked for first.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(files).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!Intent.ACTION_CHOOSER.equals(started.intent.getAction()));
        }

        LjPermissionUtil.RequestFragment request = (LjPermissionUtil.RequestFragment) files.getFragmentManager().findFragmentByTag("ljpermission.request");
        request.onRequestPermissionsResult(0x4c4a, PermissionConstant.STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog.getWindow().getDecorView().findViewById(com.prirevio.m_servicer.R.id.id_info);
        assertEquals("为保证您正常使用功能，请前往设置-应用-权限管理中开启权限。", info.getText().toString());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files.isFinishing());
    }

    @Test
    public void theUploadPluginPutsTheFileToTheGivenUrl() throws Exception {
        MockWebServer s3 = new MockWebServer();
        s3.enqueue(new MockResponse().setResponseCode(200));
        s3.enqueue(new MockResponse().setResponseCode(403));
        File zip = File.createTempFile("logs", ".zip");
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4});
        String url = s3.url("/bucket/logs.zip?sig=1").toString();

        Reply done = call("flutter_upload_file_plugin", "uploadFileToS3", args("s3Url", url, "zipPath", zip.getPath()));
        Reply refused = call("flutter_upload_file_plugin", "uploadFileToS3", args("s3Url", url, "zipPath", zip.getPath()));

        assertEquals(url, done.success);
        RecordedRequest put = s3.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", put.getMethod());
        assertEquals(4, put.getBodySize());
        assertEquals("-1", refused.errorCode);
        assertEquals("403", refused.errorMessage);
        s3.shutdown();
    }

    @Test
    public void theDigPluginSendsAPagesEventToTheAppsAnalyticsUpload() throws Exception {
        Collector collector = new Collector("{}");
        System.setProperty(AnalyticsEnv.UPLOAD_SERVER_SETTING, collector.getUrl() + "alliance.gif");
        assertEquals("ok", call("flutter_dig_plugin", "postStatistics",
                args("evt", "81487", "event", "Module_Click", "action", args("order", "S1"))).success);

        // the event is written to the dig store after 4 s and sent 10 s later, to the analytics dependency's URL
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("81487"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sent = "";
            for (Collector.Request post : collector.received("alliance.gif")) {
                sent += post.form("d");
            }
        }
        System.clearProperty(AnalyticsEnv.UPLOAD_SERVER_SETTING);
        collector.close();
        assertTrue(sent, sent.contains("\"evt\":\"81487\""));
    }

    @Test
    public void aCallTheStaffMemberEndsIsReportedToThePageUntilMonitoringIsCancelled() throws Exception {
        List<Object> done = new ArrayList<>();
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), "beijia_servicer_base_plugin")
                .setMethodCallHandler((c, r) -> done.add(c.method + " " + c.arguments));
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);

        assertEquals("", call("beijia_servicer_base_plugin", "startMonitoring", null).success);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.toString(), done.isEmpty());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[callDone {\"type\":\"3\"}]", done.toString());

        assertEquals("", call("beijia_servicer_base_plugin", "cancelMonitoring", null).success);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theImageAndCameraRoutesHandThePickedPathsBackToThePage() throws Exception {
        Reply album = routeCall("bjservicer://router/open/image");
        MediaActivity picker = Robolectric.buildActivity(MediaActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        MediaBean photo = new MediaBean();
        photo.setCompressPath("/data/p1.jpg");
        picker.getCheckedList().add(photo);
        picker.dataBack(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"/data/p1.jpg\"]", album.success);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Reply camera = routeCall("bjservicer://router/open/camera");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ((MediaTakePhotoFragment) media.getSupportFragmentManager().findFragmentById(com.cydetec.imageselector.R.id.media_container))
                .onPictureBack(jpeg.toByteArray(), 0, false);
        for (int i = 0; i < 200 && media.findViewById(com.cydetec.imageselector.R.id.iv_edit_complete_button) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        media.findViewById(com.cydetec.imageselector.R.id.iv_edit_complete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        media.findViewById(com.cydetec.imageselector.R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(camera.success), new File(new JSONArray((String) camera.success).getString(0)).exists());
    }

    /** The page's async router call with the page as context; the answer comes once the picker hands back. */
    private Reply routeCall(String url) {
        Reply reply = new Reply();
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), "prirevio_flutter_router_plugin")
                .invokeMethod("callRouterMethodWithActivity", args("url", url, "params", args("maxCount", 1), "async", true), reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer before the pick", !reply.done);
        return reply;
    }

    static final class Reply implements MethodChannel.Result {
        boolean done;
        boolean notImplemented;
        Object success;
        String errorCode;
        String errorMessage;

        @Override
        public void success(Object result) {
            done = true;
            success = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }
    }
}
