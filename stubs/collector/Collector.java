// Replacement of the app's diagnostics collectors for this host (the real ones can't be had), on one
// localhost HTTP port:
// - the APM gateway (setting LJGatewayConstants.SERVER_SETTING): the salvage command poll
//   (netstat/neteye/salvage/getRecord) answers {data: [records]} with the records of its data that are
//   not yet reported; the pre-upload (getUploadPath) answers {data: {path, uploadPath, downloadPath,
//   header}} with a path of its own, where a PUT is kept and a GET serves it back; a request for a new
//   record (getRecordId, getRecordId2: the log page's upload, a crash's salvage) answers {data: {recordId,
//   infoType 0, startTime, endTime, expireTime}}, a record "N-<n>" with the request's times; a report
//   (getFinished, getFinished2) marks its record done;
// - the sampling (netstat/neteye/sample/api): {code 0, netstats} with the "netstats" of its data;
// - the non-fatal error rules (custom/report/rule/limits, setting CustomErrorUpload.SERVER_SETTING):
//   {data: rules} from its data; the reports (pocerror.gif) are acknowledged;
// - the cloud config (shadow/control/config, SdkShadowApi.customShadowUrl): {errno 0, data: {features,
//   featureInterval}} from the "config" of its data, only the features that the request's list names
//   when it names any;
// - every other post, e.g. the dig and analytics events (the full URL in AnalyticsEnv.UPLOAD_SERVER_SETTING)
//   and the crash and traffic uploads (LJQUploadUtils.updateUrl), is acknowledged with {code 0}.
// It keeps each request it receives (a gzip body unpacked), in order.
//
// Its data is a JSON object: "salvage", the salvage records ({recordId, infoType, startTime, endTime,
// expireTime}, times in ms), "rules", the registered non-fatal error rules ({module, category, ...}),
// "netstats", the network sampling ({isHit, instruction: {monitor, urlList, urlListType}}) and "config",
// the cloud config ({features: {<feature>: {...}}, featureInterval: {interval, <feature>: seconds}}).
// The start's data is sample-data.json beside this file.
// How a test uses it:
//   Collector collector = new Collector("{\"salvage\": [...], \"rules\": [...]}");
//   System.setProperty(LJGatewayConstants.SERVER_SETTING, collector.getUrl());
//   Collector.Request report = collector.await("netstat/neteye/salvage/getFinished", 30000);
package collector;

import appserver.AppServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class Collector implements Closeable {

    public static class Request {
        public String method;
        /** Without the leading '/'. */
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The body, unpacked when it came gzip-encoded. */
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A field of a form body (e.g. "d", the events or reports), or null. */
        public String form(String name) throws IOException {
            Map<String, String> fields = new HashMap<>();
            AppServer.parseQuery(text(), fields);
            return fields.get(name);
        }
    }

    private static final String SALVAGE = "netstat/neteye/salvage/";
    private static final String FILES = "files/";

    private final HttpServer mServer;
    private final JsonObject mData;
    private final List<Request> mReceived = new ArrayList<>();
    private final Set<String> mReported = new HashSet<>();
    /** How many records it has handed out on request. */
    private int mNewRecords;
    /** Upload paths handed out by the pre-upload, and what was put there. */
    private final Map<String, byte[]> mFiles = new HashMap<>();

    public Collector(String data) throws IOException {
        mData = JsonParser.parseString(data).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The requests received at a path so far, in order. */
    public synchronized List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : mReceived) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The first request at a path, waiting for it up to the time given; null if none came. */
    public synchronized Request await(String path, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        List<Request> found = received(path);
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            wait(Math.max(1, deadline - System.currentTimeMillis()));
            found = received(path);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** What was uploaded to a download URL that the pre-upload gave, or null. */
    public synchronized byte[] file(String url) {
        return mFiles.get(url.substring(getUrl().length()));
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        AppServer.parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(e.getKey().toLowerCase(java.util.Locale.ROOT), e.getValue().get(0));
        }
        request.body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(request.headers.get("content-encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(request.body))) {
                request.body = in.readAllBytes();
            }
        }
        int status = 200;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        byte[] bytes;
        synchronized (this) {
            mReceived.add(request);
            if (request.path.equals(SALVAGE + "getRecord")) {
                answer.add("data", pendingRecords());
            } else if (request.path.equals(SALVAGE + "getUploadPath")) {
                answer.add("data", uploadPath(request));
            } else if (request.path.equals(SALVAGE + "getRecordId") || request.path.equals(SALVAGE + "getRecordId2")) {
                answer.add("data", newRecord(request));
            } else if (request.path.equals("netstat/neteye/sample/api")) {
                answer.add("netstats", mData.get("netstats"));
            } else if (request.path.equals(SALVAGE + "getFinished") || request.path.equals(SALVAGE + "getFinished2")) {
                mReported.add(JsonParser.parseString(request.text()).getAsJsonObject().get("recordId").getAsString());
            } else if (request.path.equals("custom/report/rule/limits")) {
                answer.add("data", array("rules"));
            } else if (request.path.equals("shadow/control/config")) {
                answer.addProperty("errno", 0);
                answer.add("data", config(request));
            } else if (request.path.startsWith(FILES)) {
                status = keepOrFind(request);
            }
            bytes = status == 200 && request.path.startsWith(FILES) && "GET".equals(request.method)
                    ? mFiles.get(request.path) : answer.toString().getBytes(StandardCharsets.UTF_8);
            notifyAll();
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray array(String key) {
        return mData.has(key) ? mData.getAsJsonArray(key) : new JsonArray();
    }

    /** The cloud config of its data, with only the features that the request's list names when it names any. */
    private JsonObject config(Request request) {
        JsonObject config = mData.has("config") ? mData.getAsJsonObject("config").deepCopy() : new JsonObject();
        JsonArray named = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray("list");
        if (named != null && named.size() > 0 && config.has("features")) {
            JsonObject features = new JsonObject();
            for (JsonElement entry : named) {
                for (String feature : entry.getAsJsonObject().keySet()) {
                    if (config.getAsJsonObject("features").has(feature)) {
                        features.add(feature, config.getAsJsonObject("features").get(feature));
                    }
                }
            }
            config.add("features", features);
        }
        return config;
    }

    private JsonArray pendingRecords() {
        JsonArray pending = new JsonArray();
        for (JsonElement record : array("salvage")) {
            if (!mReported.contains(record.getAsJsonObject().get("recordId").getAsString())) {
                pending.add(record);
            }
        }
        return pending;
    }

    /** A new record with the time range and expiry that the request asks for. */
    private JsonObject newRecord(Request request) {
        JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject record = new JsonObject();
        record.addProperty("recordId", "N-" + ++mNewRecords);
        record.addProperty("infoType", 0);
        for (String time : new String[] {"startTime", "endTime", "expireTime"}) {
            record.add(time, asked.get(time));
        }
        return record;
    }

    /** A path of its own for the file the pre-upload names, with the content type it is to be sent with. */
    private JsonObject uploadPath(Request request) {
        String path = FILES + (mFiles.size() + 1) + "/" + request.query.get("fileName");
        mFiles.put(path, null);
        JsonObject header = new JsonObject();
        header.addProperty("Content-Type", request.query.get("contentType"));
        JsonObject data = new JsonObject();
        data.addProperty("path", path);
        data.addProperty("uploadPath", getUrl() + path);
        data.addProperty("downloadPath", getUrl() + path);
        data.add("header", header);
        return data;
    }

    /** A PUT to a path handed out is kept (once); a GET needs what was kept. */
    private int keepOrFind(Request request) {
        if (!mFiles.containsKey(request.path)) {
            return 404;
        }
        if ("PUT".equals(request.method)) {
            if (mFiles.get(request.path) != null) {
                return 409;
            }
            mFiles.put(request.path, request.body);
            return 200;
        }
        return mFiles.get(request.path) == null ? 404 : 200;
    }
}
