// Replacement of the app's backend (the host of UriEnv.getBeijiaUriBase(); the real one can't be had):
// one localhost HTTP port that answers the app's Retrofit APIs in the app's Result shape
// {errno, error, data} (errno 0 = success). It holds its state in one JSON object, loaded from a data
// file (or a string) that the run gives it and changed by the calls: "staff" (the staff members, each
// a StaffInfoBean plus the "username" of its UC login and the "password" that the start gives the
// login service), "setting" (GetSettingConfigBean), "appConfig" (AppCMSConfigBean) and whatever other
// keys the route files keep (orders, stations, ...). stubs/appserver/sample-data.json is the start's.
//
// Calls with a "token" header that no log-in issued get errno 401 (HTTP 200; the app then logs out,
// AppStateManager.onTokenIntercept), except the paths a route registers as open (getToken).
//
// Routes: this file serves the start's calls (BaseRoutes: getToken, getStaffInfo, config,
// getAppConfig, logout). Other helpers add theirs in their own file in this package, named
// <Something>Routes.java, a public class with a no-argument constructor implementing
// AppServer.Routes; every such class found beside this one is registered when a server is made:
//   public class OrderRoutes implements AppServer.Routes {
//       public void register(AppServer server) {
//           server.route("order/list", req -> { JsonArray orders = server.state().getAsJsonArray("orders"); ...; return data; });
//       }
//   }
// A handler returns the "data" element (or null), or throws AppServer.Failure(errno, message).
// It runs while holding the server's lock, so it can read and change server.state() freely.
//
// How a test uses it:
//   AppServer app = new AppServer(dataJson, ucServer::ticketOwner);   // or new AppServer(new File(...), ...)
//   UriEnv.setBeiJiaDomain(app.getUrl());                              // the app's own domain setting
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class AppServer implements Closeable {

    /** A route file's entry: registers its paths on the server. */
    public interface Routes {
        void register(AppServer server);
    }

    public interface Handler {
        JsonElement handle(Request request) throws Failure;
    }

    /** An answer with errno != 0. */
    public static class Failure extends Exception {
        public final int errno;

        public Failure(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    public static class Request {
        public String method;
        public String path;
        /** The query's fields and those of a form body. */
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The body as sent (JSON or parts of a multipart body are not parsed). */
        public String body = "";
        /** The staff member that the token header belongs to (null on open paths without one). */
        public JsonObject staff;

        /** The body as a JSON object (an empty one when it is not JSON). */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String param(String name) {
            String value = query.get(name);
            if (value == null) {
                JsonElement element = json().get(name);
                value = element == null || element.isJsonNull() ? null
                        : element.isJsonPrimitive() ? element.getAsString() : element.toString();
            }
            return value;
        }
    }

    public static final int ERRNO_FAILED = 1;

    private final HttpServer mServer;
    private final JsonObject mState;
    private final Function<String, String> mTicketOwner;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Set<String> mOpenPaths = new HashSet<>();
    /** Issued tokens to the ucid of their staff member. */
    private final Map<String, String> mTokens = new HashMap<>();
    private java.util.function.BiConsumer<String, String> mTokenListener;
    /** Files served as they are (no token needed), by path. */
    private final Map<String, byte[]> mFiles = new HashMap<>();
    /** The folder of the data file (null for data given as a string: the working directory). */
    private final File mDataDir;

    /**
     * @param data        the state, a JSON object as text
     * @param ticketOwner the login service's check of a ticket-granting ticket: the user name it was
     *                    issued to, or null (e.g. {@code ucServer::ticketOwner})
     */
    public AppServer(String data, Function<String, String> ticketOwner) throws IOException {
        this(data, null, ticketOwner);
    }

    public AppServer(File data, Function<String, String> ticketOwner) throws IOException {
        this(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), data.getAbsoluteFile().getParentFile(), ticketOwner);
    }

    private AppServer(String data, File dataDir, Function<String, String> ticketOwner) throws IOException {
        mState = JsonParser.parseString(data).getAsJsonObject();
        mDataDir = dataDir;
        mTicketOwner = ticketOwner;
        new BaseRoutes().register(this);
        registerRouteFiles();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The stored state; read and change it only while holding this server's lock. */
    public JsonObject state() {
        return mState;
    }

    /** Serves a path (without the leading '/', as the API interfaces write it) for logged-in calls. */
    public synchronized void route(String path, Handler handler) {
        mRoutes.put(path.replaceFirst("^/+", ""), handler);
    }

    /** Serves a path that needs no token. */
    public synchronized void openRoute(String path, Handler handler) {
        route(path, handler);
        mOpenPaths.add(path.replaceFirst("^/+", ""));
    }

    /** Issues a token for the staff member with this ucid. */
    public synchronized String issueToken(String ucid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, ucid);
        if (mTokenListener != null) {
            mTokenListener.accept(ucid, token);
        }
        return token;
    }

    /**
     * Told (ucid, token) of each token issued; the app opens IM with this token, so a run gives it to
     * the IM server (e.g. {@code (ucid, token) -> imServer.addUser(ucid, name, token)}).
     */
    public synchronized void setTokenListener(java.util.function.BiConsumer<String, String> listener) {
        mTokenListener = listener;
    }

    /** Whether a token is one this server issued and still takes. */
    public synchronized boolean isValidToken(String token) {
        return mTokens.containsKey(token);
    }

    public synchronized void revokeToken(String token) {
        mTokens.remove(token);
    }

    /** The user name that the login service issued a ticket to, or null. */
    String ticketOwner(String ticket) {
        return mTicketOwner == null || ticket == null ? null : mTicketOwner.apply(ticket);
    }

    /** The staff member of the state with this field value, or null. */
    public synchronized JsonObject findStaff(String field, String value) {
        if (value == null || !mState.has("staff")) {
            return null;
        }
        for (JsonElement element : mState.getAsJsonArray("staff")) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A file that the data names: beside the data file. */
    public File dataFile(String name) {
        return new File(mDataDir, name);
    }

    /** Serves these bytes at a path (without the leading '/'), e.g. a package the app downloads. */
    public synchronized void file(String path, byte[] content) {
        mFiles.put(path.replaceFirst("^/+", ""), content);
    }

    /** Answers a GET or HEAD of a served file with its bytes; false for other paths. */
    private boolean serveFile(HttpExchange exchange) throws IOException {
        byte[] content;
        synchronized (this) {
            content = mFiles.get(exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
        }
        if (content == null) {
            return false;
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, head ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(content);
            }
        }
        return true;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void registerRouteFiles() {
        try {
            java.net.URL self = AppServer.class.getResource("AppServer.class");
            if (self == null || !"file".equals(self.getProtocol())) {
                return;
            }
            String[] names = new File(self.toURI()).getParentFile().list();
            if (names == null) {
                return;
            }
            java.util.Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith("Routes.class") && !name.contains("$") && !name.equals("BaseRoutes.class")) {
                    Class<?> c = Class.forName("appserver." + name.substring(0, name.length() - 6));
                    if (Routes.class.isAssignableFrom(c)) {
                        ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
                    }
                }
            }
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (serveFile(exchange)) {
            return;
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(e.getKey().toLowerCase(java.util.Locale.ROOT), e.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        if (request.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            parseQuery(request.body, request.query);
        }
        int status = 200;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            Handler handler = mRoutes.get(request.path);
            String ucid = mTokens.get(request.headers.get("token"));
            request.staff = findStaff("ucid", ucid);
            if (handler == null) {
                status = 404;
            } else if (request.staff == null && !mOpenPaths.contains(request.path)) {
                answer.addProperty("errno", 401);
                answer.addProperty("error", "login required");
            } else {
                try {
                    JsonElement data = handler.handle(request);
                    answer.addProperty("errno", 0);
                    answer.addProperty("error", "");
                    if (data != null) {
                        answer.add("data", data);
                    }
                } catch (Failure f) {
                    answer.addProperty("errno", f.errno);
                    answer.addProperty("error", f.getMessage());
                } catch (RuntimeException e) {
                    answer.addProperty("errno", ERRNO_FAILED);
                    answer.addProperty("error", "bad request: " + e);
                }
            }
        }
        if (status != 200) {
            answer.addProperty("errno", status);
            answer.addProperty("error", "unknown path " + request.path);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Decodes a query or form body ("a=1&b=2") into the map. */
    public static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
