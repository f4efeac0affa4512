package com.prirevio.servicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.ljlog.util.Press;
import com.cydetec.router2.Router;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.sample.LJTSSampleManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.non_fatal_error.error.CustomErrorUpload;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.non_fatal_error.error.CustomerError;
import com.ke.non_fatal_error.error.NonFatalErrorClient;
import com.prirevio.servicer.flutter.FlutterPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import collector.Collector;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's diagnostics from its start against the collector replacement, to which the settings
 * point the salvage gateway and the non-fatal error rules and reports: a salvage command of its data
 * brings the day's logs and network records up, and only the errors its rules allow are sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CollectorTest.App.class)
public class CollectorTest {
    static Collector sCollector;
    static long sDayStart;

    public static class App extends ServicerApplication {
        @Override
        public void onCreate() {
            if (sCollector == null) {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                sDayStart = day.getTimeInMillis();
                long dayEnd = sDayStart + TimeUnit.DAYS.toMillis(1);
                sCollector = AppStart.gateway("{\"salvage\": [{\"recordId\": \"R-1\", \"infoType\": 1, \"startTime\": "
                        + sDayStart + ", \"endTime\": " + dayEnd + ", \"expireTime\": " + dayEnd + "}],"
                        + " \"rules\": [{\"module\": \"ORDER\", \"category\": \"white\"}],"
                        + " \"netstats\": {\"isHit\": true, \"instruction\": {\"monitor\": true, \"urlList\": [\"/orders\"],"
                        + " \"urlListType\": \"white\"}}}");
                System.setProperty(CustomErrorUpload.SERVER_SETTING, sCollector.getUrl());
            }
            super.onCreate();
            // the store's uploads too, so that its threads, which also store the network records, post to no host that isn't here
            AppStart.uploadTo(sCollector);
        }
    }

    interface Api {
        @GET("orders")
        Call<ResponseBody> orders();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSalvageCommandBringsUpTheDaysLogsAndNetworkRecords() throws Exception {
        // a request of the app's network layer and a log line, as the app makes them
        String orders = sCollector.getUrl() + "orders";
        RetrofitClient.createRetrofit(new SpecialRetrofitConfig().baseUrl(sCollector.getUrl())).create(Api.class)
                .orders().execute().body().close();
        // the store writes on its own threads, busy at the start on a loaded machine (once seen past 30 s)
        // (a read while the store writes can come back empty, so the read that found the record is the one checked)
        String stored = storedNetLog();
        for (int i = 0; i < 1200 && !stored.contains(orders); i++) {
            Thread.sleep(50);
            stored = storedNetLog();
        }
        assertTrue(stored.contains(orders));
        KeLog.release(1, 1, "order", "salvage me");

        // a page asks for the salvage through the router plug-in
        Router.create("bjservicer://flutter/container").with("flutter_url", "bjservicer://order_list").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<FlutterPageActivity> page = Robolectric.buildActivity(FlutterPageActivity.class, intent).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("url", "haishen://salvage");
        new MethodChannel(page.get().getFlutterEngine().getDartExecutor().getDartMessenger(), "prirevio_flutter_router_plugin")
                .invokeMethod("callRouterMethod", args);
        shadowOf(Looper.getMainLooper()).idle();

        Collector.Request report = sCollector.await("netstat/neteye/salvage/getFinished", 60000);
        page.pause().stop().destroy();
        assertNotNull(report);
        JsonObject outcome = JsonParser.parseString(report.text()).getAsJsonObject();
        assertEquals("R-1", outcome.get("recordId").getAsString());
        assertEquals(1, outcome.get("status").getAsInt());
        String logs = "";
        String netLog = null;
        for (com.google.gson.JsonElement element : outcome.getAsJsonArray("logPaths")) {
            JsonObject file = element.getAsJsonObject();
            byte[] content = sCollector.file(file.get("url").getAsString());
            assertEquals(file.get("size").getAsLong(), content.length);
            if (file.get("type").getAsInt() == 1) {
                netLog = new String(content, StandardCharsets.UTF_8);
            } else {
                logs += unpack(content);
            }
        }
        assertTrue(logs, logs.contains("salvage me"));
        assertNotNull(netLog);
        assertTrue(netLog, netLog.contains("\"url\":\"" + orders + "\""));
    }

    @Test
    public void theRecordsOfSampledRequestsGoUpInBatchesOfTwenty() throws Exception {
        String orders = sCollector.getUrl() + "orders";
        Api api = RetrofitClient.createRetrofit(new SpecialRetrofitConfig().baseUrl(sCollector.getUrl())).create(Api.class);
        // the app asks for the sampling when it first records a request
        api.orders().execute().body().close();
        URL url = new URL(orders);
        for (int i = 0; i < 600 && !LJTSSampleManager.getInstance(app).shouldIntercept(url); i++) {
            Thread.sleep(50);
        }
        assertTrue(LJTSSampleManager.getInstance(app).shouldIntercept(url));
        // the start's cloud-config check is recorded too, when it ends (then KeLog's getClouldData broadcast):
        // once in the buffer, it can't take a place in the batch of twenty
        for (int i = 0; i < 600 && !cloudConfigChecked(); i++) {
            Thread.sleep(50);
        }
        LJTSUploadManager.getInstance().flushCacheData(); // the start's own records, stored (not sampled)
        // the twentieth record buffered completes the batch, whose sampled records the store sends on its threads;
        // a store that another write holds when the batch is read skips it (its tryLock), and the next batch takes its rows
        int before = sCollector.received("apm.gif").size();
        List<Collector.Request> sent = sCollector.received("apm.gif");
        for (int batch = 0; batch < 3 && sent.size() == before; batch++) {
            for (int i = 0; i < 20; i++) {
                api.orders().execute().body().close();
            }
            for (int i = 0; i < 300 && sent.size() == before; i++) {
                Thread.sleep(50);
                sent = sCollector.received("apm.gif");
            }
        }
        assertTrue(sent.size() > before);
        JsonArray records = JsonParser.parseString(sent.get(before).form("d")).getAsJsonObject().getAsJsonArray("list");
        assertTrue(records.toString(), records.size() >= 20);
        for (com.google.gson.JsonElement record : records) {
            JsonObject request = record.getAsJsonObject().getAsJsonArray("http").get(0).getAsJsonObject().getAsJsonObject("request");
            assertEquals(orders, request.get("url").getAsString());
        }
    }

    @Test
    public void onlyTheNonFatalErrorsThatItsRulesAllowReachTheCollector() throws Exception {
        for (int i = 0; i < 100 && !registered("ORDER"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(registered("ORDER"));

        CustomerError.upload("IM", "send", "", "", "refused", null, null);
        CustomerError.upload("ORDER", "accept", "", "", "allowed", null, null);

        assertNotNull(sCollector.await("pocerror.gif", 10000));
        Thread.sleep(300);
        List<Collector.Request> sent = sCollector.received("pocerror.gif");
        assertEquals(1, sent.size());
        JsonObject error = JsonParser.parseString(sent.get(0).form("d")).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("error");
        assertEquals("ORDER", error.get("module").getAsString());
        assertEquals("allowed", error.get("desc").getAsString());
    }

    private static boolean registered(String module) {
        for (HashMap<String, Object> rule : NonFatalErrorClient.getRegisterModule()) {
            if (module.equals(rule.get("module"))) {
                return true;
            }
        }
        return false;
    }

    private boolean cloudConfigChecked() {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if ("getClouldData".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String storedNetLog() {
        List<LJQDBBean> rows = LJQUploadUtils.getInstance().querySalvageNetLog("netstats_detail", sDayStart, Long.MAX_VALUE);
        StringBuilder all = new StringBuilder();
        for (LJQDBBean row : rows == null ? java.util.Collections.<LJQDBBean>emptyList() : rows) {
            all.append(row.listJson);
        }
        return all.toString();
    }

    /** A compressed log file as the app's log reader unpacks it. */
    private String unpack(byte[] press) throws Exception {
        File file = new File(app.getCacheDir(), "uploaded.press");
        Files.write(file.toPath(), press);
        Press.deCompress(app, file, file.getName());
        return new String(Files.readAllBytes(new File(app.getExternalFilesDir(""), file.getName() + ".txt").toPath()),
                StandardCharsets.UTF_8);
    }
}
