// Replacement of the IM server for this host: the real one can't be had. It does the work the IM SDK
// (com.cydetec.sdk.im) asks of it, on one localhost port that serves both of its links:
// - the SDK's HTTP calls (the Retrofit APIs in com.cydetec.sdk.im.net.api, JSON answers of the SDK's
//   BaseResponse shape {errno, error, data}); ImStore holds the data and answers them;
// - the long link of the Mars stand-in (stubs/com/tencent/mars): frames of
//   int bodyLength | int cmdId | int taskId | body. The first frame is the SDK's identify request
//   (cmdId 0xFF, a msgpack map with ucid and access_token), answered with the msgpack map
//   {errno, error}; then the server pushes (taskId 0) what its users' conversations bring.
//   The tasks it answers on that link are the one-to-one voice call commands (ImCalls).
// A connection whose first byte is 0 (the high byte of a frame's length) is a long link; any other
// is HTTP.
//
// How a test uses it (the SDK's preview environment reads its server from two settings, see IMUri):
//   ImServer server = new ImServer();                 // listens on a free 127.0.0.1 port
//   server.addUser("1001", "Alice", "token-a");       // the users (and their tokens) the login gives
//   System.setProperty(IMUri.PREVIEW_SERVER_SETTING, "http://127.0.0.1:" + server.getPort() + "/");
//   System.setProperty(IMUri.PREVIEW_LONG_LINK_SETTING, "127.0.0.1:" + server.getPort());
//   IM.getInstance().initIM(context, new IMParam("1001", true, IMUri.SERVER_ENV_PREVIEW, "token-a", ...));
//   ...
//   server.close();
// Uploaded files (media, logs) are served back at GET file/<n>, n counting uploads from 0.
package imserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

public class ImServer implements Closeable {

    /** The SDK's identify command (MarsServiceImpl.getLongLinkIdentifyCheckBuffer). */
    static final int CMD_ID_IDENTIFY = 0xFF;
    /** IMManager posts LoginInvalidInfo for this identify answer. */
    static final int ERRNO_IDENTIFY_INVALID = 10102;

    private final ServerSocket mServerSocket;
    private final ImStore mStore = new ImStore();
    private final ImCalls mCalls = new ImCalls(mStore);
    private final Set<Socket> mConnections = new HashSet<>();

    public ImServer() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "imserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    /**
     * A user of the directory: the login system's ucid, name and access token. The SDK's calls carry
     * the token; a call with an unknown token is refused as a lapsed login.
     */
    public void addUser(String ucid, String name, String token) {
        mStore.addUser(ucid, name, token);
    }

    /**
     * A text message (type -1) of the user from another of his devices: stored and delivered as a
     * msg/send of his would be.
     */
    public void sendAs(String ucid, long convId, String text) {
        mStore.sendAs(ucid, convId, text);
    }

    /** Puts the user into a department of the org tree (org/child/list answers its members). */
    public void setOrg(String ucid, String orgCode, String orgName) {
        mStore.setOrg(ucid, orgCode, orgName);
    }

    /**
     * A white-list guide entry (the JSON of the app's WhiteListInfo) for phones of a brand
     * (guidance/whitelist, matched on Build.BRAND ignoring case).
     */
    public void addWhiteListEntry(String brand, String entryJson) {
        mStore.whiteList(brand, entryJson, true);
    }

    /**
     * A banner of the conversation list (ui/partial/model at position convListBanner): the name of the
     * dynamic-view template that draws it, the template's data (JSON) and its tracking id.
     */
    public void addConvListBanner(String templateName, String dataJson, String trackingId) {
        mStore.addBanner(templateName, dataJson, trackingId);
    }

    /**
     * A policy of the chats (conv/function/timely): audio_policy (ChatInputLayout's AUDIO_POLICY_*),
     * video_policy or emoticon_policy ("enable" / "disable").
     */
    public void setChatPolicy(String name, Object value) {
        mStore.setChatPolicy(name, value);
    }

    /** Takes the brand's entry with that JSON off the white list. */
    public void removeWhiteListEntry(String brand, String entryJson) {
        mStore.whiteList(brand, entryJson, false);
    }

    /** Stops listening and drops every open connection, long links and HTTP alike. */
    @Override
    public void close() throws IOException {
        mServerSocket.close();
        synchronized (mConnections) {
            for (Socket socket : mConnections) {
                socket.close();
            }
        }
        mStore.closeLinks();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "imserver-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        synchronized (mConnections) {
            if (mServerSocket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return;
            }
            mConnections.add(socket);
        }
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == 0) {
                serveLongLink(s, new DataInputStream(in));
            } else if (first != -1) {
                serveHttp(in, s.getOutputStream());
            }
        } catch (IOException ignored) {
            // the peer went away
        } finally {
            synchronized (mConnections) {
                mConnections.remove(socket);
            }
        }
    }

    // ---- long link ----

    private void serveLongLink(Socket socket, DataInputStream in) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        int[] header = new int[2];
        byte[] identify = readFrame(in, header);
        Map<String, String> login = unpackStringMap(identify);
        String ucid = header[0] == CMD_ID_IDENTIFY ? mStore.checkLogin(login.get("ucid"), login.get("access_token")) : null;
        ImStore.Link link = new ImStore.Link(out);
        synchronized (link) {
            writeFrame(out, CMD_ID_IDENTIFY, 0, packIdentifyAnswer(ucid != null));
        }
        if (ucid == null) {
            return;
        }
        mStore.addLink(ucid, link);
        try {
            while (true) {
                // The SDK's long-link tasks: the one-to-one call commands of chatui go to ImCalls; the
                // others (group calls) have no handler here: they get no answer and end on the client
                // with a timeout.
                byte[] body = readFrame(in, header);
                mCalls.onTask(ucid, link, header[0], header[1], body);
            }
        } finally {
            mStore.removeLink(ucid, link);
        }
    }

    static byte[] readFrame(DataInputStream in, int[] header) throws IOException {
        int length = in.readInt();
        header[0] = in.readInt();
        header[1] = in.readInt();
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    static void writeFrame(DataOutputStream out, int cmdId, int taskId, byte[] body) throws IOException {
        out.writeInt(body.length);
        out.writeInt(cmdId);
        out.writeInt(taskId);
        out.write(body);
        out.flush();
    }

    private static Map<String, String> unpackStringMap(byte[] data) {
        Map<String, String> map = new HashMap<>();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                Value value = unpacker.unpackValue();
                map.put(key, value.isStringValue() ? value.asStringValue().asString() : value.toString());
            }
        } catch (IOException | RuntimeException e) {
            map.clear();
        }
        return map;
    }

    private static byte[] packIdentifyAnswer(boolean ok) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(2);
            packer.packString("errno");
            packer.packInt(ok ? 0 : ERRNO_IDENTIFY_INVALID);
            packer.packString("error");
            packer.packString(ok ? "" : "login invalid");
            return packer.toByteArray();
        }
    }

    // ---- HTTP ----

    private void serveHttp(InputStream in, OutputStream out) throws IOException {
        String requestLine;
        while ((requestLine = readLine(in)) != null && !requestLine.isEmpty()) {
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);

            String target = parts[1];
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            if (q >= 0) {
                parseForm(target.substring(q + 1), params);
            }
            String contentType = headers.getOrDefault("content-type", "");
            Map<String, byte[]> files = new HashMap<>();
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            }

            ImStore.Answer answer = mStore.answer(headers.get("host"), headers.get("cydetec-access-token"), path, params, files);
            String status = answer.status == 200 ? "200 OK" : answer.status + " Not Found";
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + answer.contentType
                    + "\r\nContent-Length: " + answer.body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer.body);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Fields become params; parts with a file name become files (by field name, the file name as the
     * param of the same name).
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String partHeaders = text.substring(headerStart, headerEnd);
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, content);
                params.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
