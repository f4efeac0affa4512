// Stand-in of the dispatch speech server (UriEnv.getTtsUrlBase(); the real one can't be had, and speech
// synthesis is not rebuilt): on a localhost port it answers SpeechManager's POST
// /api/v1/dispatch/push/synth ({"text": ...}, header Traceid) as the app reads it, {"data": {"audio":
// Base64}}, with audio made from the text given: a WAV (8 kHz, 16-bit mono PCM) with one tone of 150 ms
// per character, its pitch from the character, and a pause for a blank; an empty text gets HTTP 400.
// It keeps the texts it was asked for, in order (texts()).
// A run points the app at it through the setting UriEnv.TTS_DEV_SERVER_SETTING ("tts.dev.server"), read
// for the development environment (a backend domain other than the named ones, e.g. the app backend
// replacement's):
//   System.setProperty(UriEnv.TTS_DEV_SERVER_SETTING, tts.getUrl());
package ttsserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class TtsServer implements Closeable {
    public static final String SYNTH_PATH = "/api/v1/dispatch/push/synth";
    private static final int RATE = 8000;
    private static final int TONE_MS = 150;

    private final HttpServer mServer;
    private final List<String> mTexts = new ArrayList<>();

    public TtsServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(SYNTH_PATH, this::synth);
        mServer.start();
    }

    /** scheme://host:port, without a trailing '/' (the app appends the path). */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The texts asked for so far, in order. */
    public synchronized List<String> texts() {
        return new ArrayList<>(mTexts);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void synth(HttpExchange exchange) throws IOException {
        String text = null;
        try {
            JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get("text") : null;
            text = value == null || value.isJsonNull() ? null : value.getAsString();
        } catch (RuntimeException badJson) {
            // answered below as a bad request
        }
        if (!"POST".equals(exchange.getRequestMethod()) || text == null || text.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        synchronized (this) {
            mTexts.add(text);
        }
        JsonObject data = new JsonObject();
        data.addProperty("audio", Base64.getEncoder().encodeToString(wav(text)));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The audio of a text: per character a tone (a pause for a blank), as a WAV file. */
    static byte[] wav(String text) {
        int samplesPerTone = RATE * TONE_MS / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(text.codePointCount(0, text.length()) * samplesPerTone * 2).order(ByteOrder.LITTLE_ENDIAN);
        text.codePoints().forEach(c -> {
            double frequency = Character.isWhitespace(c) ? 0 : 300 + c % 600;
            for (int i = 0; i < samplesPerTone; i++) {
                double fade = Math.min(1, Math.min(i, samplesPerTone - i) / 80.0);
                pcm.putShort((short) (Math.sin(2 * Math.PI * frequency * i / RATE) * 8000 * fade));
            }
        });
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.capacity())
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(pcm.array(), 0, pcm.capacity());
        return out.toByteArray();
    }
}
