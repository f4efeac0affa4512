// Stand-in of the speech-recognition (ASR) server for this host: the real one can't be had, and speech
// recognition is not rebuilt. It takes what the ASR SDK (com.cydetec.sdk.ljasr) sends, as the real server
// would, and answers in the SDK's format, but recognises nothing: its text says so and reports what it can
// compute from the audio it got (packets, bytes and, for "pcm", the milliseconds).
// - Streamed packets (AsrStreamUploadManager): POST, JSON body {speech (Base64), sequence_id, property
//   {format, sample_rate, channel, enable_partial_result, ...}}, headers Session-Id and Application-Id.
//   A request without an Application-Id is refused with HTTP 403. Each packet is answered with
//   {session: {error_code 0, session_id, sequence_id, wanted_sequence_id, sentence [{sentence_id 0, text}]}}:
//   the text of the audio so far when partial results are on, no sentence otherwise. The last packet
//   (negative sequence_id) is answered once all packets before it came (at most 5 s wait), with
//   wanted_sequence_id -1, processed_duration and the text of the whole stream. While no audio came
//   (0 bytes), no sentence is answered.
// - Recognition of a file at a URL (AsrUrlUploadManager): POST, JSON body {url, ...}: it downloads the file
//   and answers {code 0, request_id, data {session_id, text}} with its length, or code 1 when it can't.
// Tests point env 2 (the development server) of the SDK at it through the settings
// AsrStreamUploadManager.DEV_SERVER_SETTING ("asr.dev.server") / AsrUrlUploadManager.DEV_SERVER_SETTING
// ("asr.dev.url.server"), e.g. System.setProperty("asr.dev.server", server.getUrl()).
package asrserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AsrServer implements Closeable {
    private static final long LAST_PACKET_WAIT_MS = 5000;
    private final ServerSocket mServerSocket;
    // Session-Id -> sequence_id -> bytes of audio
    private final Map<String, TreeMap<Integer, Integer>> mSessions = new HashMap<>();

    public AsrServer() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "AsrServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The URL to give the SDK's setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServerSocket.getLocalPort() + "/asr";
    }

    @Override
    public void close() throws IOException {
        mServerSocket.close();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                Socket socket = mServerSocket.accept();
                new Thread(() -> serve(socket), "AsrServer-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            readLine(in); // request line
            Map<String, String> headers = new HashMap<>();
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                int r = in.read(body, n, body.length - n);
                if (r < 0) {
                    throw new IOException("body cut short");
                }
                n += r;
            }
            String sessionId = headers.get("session-id");
            String answer;
            int status = 200;
            JsonObject request = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (request == null || sessionId == null) {
                status = 400;
                answer = "bad request";
            } else if (request.has("url")) {
                answer = answerUrl(sessionId, request.get("url").getAsString());
            } else if (headers.get("application-id") == null || headers.get("application-id").isEmpty()) {
                status = 403;
                answer = "no Application-Id";
            } else {
                answer = answerPacket(sessionId, request);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 403 ? " Forbidden" : " Bad Request")
                    + "\r\nContent-Type: " + (status == 200 ? "application/json" : "text/plain")
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the connection is dropped, as a failed server would
        }
    }

    private String answerPacket(String sessionId, JsonObject request) {
        int seq = request.get("sequence_id").getAsInt();
        JsonElement speech = request.get("speech");
        int bytes = speech == null || speech.isJsonNull() ? 0 : Base64.getDecoder().decode(speech.getAsString()).length;
        JsonObject property = request.getAsJsonObject("property");
        int packets;
        long total = 0;
        synchronized (mSessions) {
            TreeMap<Integer, Integer> packetSizes = mSessions.computeIfAbsent(sessionId, k -> new TreeMap<>());
            packetSizes.put(Math.abs(seq), bytes);
            mSessions.notifyAll();
            if (seq < 0) {
                long deadline = System.currentTimeMillis() + LAST_PACKET_WAIT_MS;
                while (packetSizes.size() < -seq && System.currentTimeMillis() < deadline) {
                    try {
                        mSessions.wait(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                mSessions.remove(sessionId);
            }
            packets = packetSizes.size();
            for (int size : packetSizes.values()) {
                total += size;
            }
        }
        long ms = durationMs(total, property);
        JsonObject session = new JsonObject();
        session.addProperty("error_code", 0);
        session.addProperty("session_id", sessionId);
        session.addProperty("sequence_id", seq);
        session.addProperty("wanted_sequence_id", seq < 0 ? -1 : seq + 1);
        session.addProperty("processed_duration", Math.max(ms, 0));
        JsonArray sentences = new JsonArray();
        if (total > 0 && (seq < 0 || property != null && property.has("enable_partial_result")
                && property.get("enable_partial_result").getAsBoolean())) {
            JsonObject sentence = new JsonObject();
            sentence.addProperty("sentence_id", 0);
            sentence.addProperty("text", "[no speech recognition on this server] " + packets + " packets, "
                    + total + " bytes" + (ms >= 0 ? ", " + ms + " ms" : ""));
            sentences.add(sentence);
        }
        session.add("sentence", sentences);
        JsonObject answer = new JsonObject();
        answer.add("session", session);
        return answer.toString();
    }

    /** Milliseconds of 16-bit PCM, or -1 for another format. */
    private static long durationMs(long bytes, JsonObject property) {
        if (property == null || !property.has("format") || !"pcm".equals(property.get("format").getAsString())) {
            return -1;
        }
        long bytesPerSecond = 2L * property.get("sample_rate").getAsInt() * Math.max(1, property.get("channel").getAsInt());
        return bytes * 1000 / bytesPerSecond;
    }

    private static String answerUrl(String sessionId, String url) {
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", sessionId);
        JsonObject data = new JsonObject();
        data.addProperty("session_id", sessionId);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                file.write(buf, 0, n);
            }
            answer.addProperty("code", 0);
            data.addProperty("text", "[no speech recognition on this server] " + file.size() + " bytes");
        } catch (IOException | RuntimeException e) {
            answer.addProperty("code", 1);
            data.addProperty("text", "cannot read " + url + ": " + e);
        }
        answer.add("data", data);
        return answer.toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
