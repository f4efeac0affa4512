// Replacement of the push SDK's backend (com.cydetec.sdk.push.net.api.PushApi; the real one can't be had,
// and the server that sends pushes to phones is not rebuilt: no push goes out from here). On a localhost
// port it answers PushApi's four calls as the SDK reads them, {errno, error[, data]}:
// - push/bind (form: app_id, ucid, token, device_id, push_method, register_param, ...): keeps the
//   channel's token (register_param) with the user (ucid, token), the device and the channel
//   (push_method), one per device and channel; a bind missing one of these gets errno 1;
// - push/unbind: drops the device's bindings of that channel, or of every channel for push_method "*";
// - push/callback (form: data, a JSON array of {rpcid, channel, timestamp, type, unique_id}, and action):
//   keeps each receipt ("delivered", "clicked") in order;
// - push/payload?unique_id=&channel=: the payload that the push's sender put in for that unique_id
//   ({action_url, type, push_data}), else no data.
// A run points the SDK at it before PushManager.init: PushUri.setUriBase(server.getUrl()).
// A test (the push's sender) puts in a payload with putPayload and reads bindings() and receipts().
package pushserver;

import appserver.AppServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushServer implements Closeable {
    private static final String[] BIND_FIELDS = {"app_id", "ucid", "device_id", "push_method", "register_param"};

    private final HttpServer mServer;
    /** The bind forms kept, by device and channel. */
    private final Map<String, Map<String, String>> mBindings = new LinkedHashMap<>();
    private final List<Map<String, String>> mReceipts = new ArrayList<>();
    private final Map<String, JsonObject> mPayloads = new HashMap<>();

    public PushServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/push/", this::handle);
        mServer.start();
    }

    /** The base of PushApi's paths, with its trailing '/'. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The sender's payload of a push sent as a pointer (its unique_id): an action url, or data of a type. */
    public synchronized void putPayload(String uniqueId, String actionUrl, String type, String pushData) {
        JsonObject payload = new JsonObject();
        payload.addProperty("action_url", actionUrl);
        payload.addProperty("type", type);
        payload.addProperty("push_data", pushData);
        mPayloads.put(uniqueId, payload);
    }

    /** The bindings kept, each the fields of its bind. */
    public synchronized List<Map<String, String>> bindings() {
        return new ArrayList<>(mBindings.values());
    }

    /** The receipts received, in order, each with its fields (rpcid, channel, timestamp, type, unique_id). */
    public synchronized List<Map<String, String>> receipts() {
        return new ArrayList<>(mReceipts);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        AppServer.parseQuery(exchange.getRequestURI().getRawQuery(), form);
        AppServer.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        JsonObject answer = new JsonObject();
        String error = null;
        synchronized (this) {
            switch (exchange.getRequestURI().getPath()) {
                case "/push/bind":
                    for (String field : BIND_FIELDS) {
                        if (form.get(field) == null || form.get(field).isEmpty()) {
                            error = "missing " + field;
                        }
                    }
                    if (error == null) {
                        mBindings.put(form.get("app_id") + "|" + form.get("device_id") + "|" + form.get("push_method"), form);
                    }
                    break;
                case "/push/unbind":
                    String channel = form.get("push_method");
                    mBindings.values().removeIf(bound -> bound.get("app_id").equals(form.get("app_id"))
                            && bound.get("device_id").equals(form.get("device_id"))
                            && ("*".equals(channel) || bound.get("push_method").equals(channel)));
                    break;
                case "/push/callback":
                    try {
                        for (JsonElement item : JsonParser.parseString(form.get("data")).getAsJsonArray()) {
                            Map<String, String> receipt = new HashMap<>();
                            for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                                receipt.put(field.getKey(), field.getValue().isJsonNull() ? null : field.getValue().getAsString());
                            }
                            mReceipts.add(receipt);
                        }
                    } catch (RuntimeException badData) {
                        error = "bad data";
                    }
                    break;
                case "/push/payload":
                    answer.add("data", mPayloads.get(form.get("unique_id")));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        answer.addProperty("errno", error == null ? 0 : 1);
        answer.addProperty("error", error == null ? "" : error);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
