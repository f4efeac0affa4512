package com.cydetec.sdk.ljasr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.cydetec.sdk.audio_engine.audio.AudioProvider;
import com.cydetec.sdk.audio_engine.audio.AudioSource;
import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.audio_engine.util.CircleBuffer;
import com.cydetec.sdk.ljasr.http.AsrRespError;
import com.cydetec.sdk.ljasr.http.AsrStreamUploadManager;
import com.cydetec.sdk.vad.LjVadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import asrserver.AsrServer;

/**
 * Speech input as the chat starts it: LjSpeechRecognition records the microphone (Robolectric's
 * AudioRecord, fed 16 kHz mono PCM here), cuts it by voice activity and streams it to the ASR server
 * stand-in, which reports what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class LjSpeechRecognitionTest {
    private static final int BYTES_PER_MS = 32;
    private AsrServer server;

    @Before
    public void setUp() throws Exception {
        server = new AsrServer();
        System.setProperty(AsrStreamUploadManager.DEV_SERVER_SETTING, server.getUrl());
    }

    @After
    public void tearDown() throws Exception {
        // The engine is one per process: the next recording starts once this one has wound down.
        long deadline = System.currentTimeMillis() + 5000;
        while (!BKEngine.getInstance().idIdleState() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        System.clearProperty(AsrStreamUploadManager.DEV_SERVER_SETTING);
        server.close();
    }

    /** A microphone that hears silence, then a 440 Hz tone from toneStartMs to toneEndMs, then silence. */
    private static void microphone(int toneStartMs, int toneEndMs) {
        AtomicInteger position = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / BYTES_PER_MS / 4); // four times real time
                } catch (InterruptedException ignored) {
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    int sample = position.getAndAdd(2) / 2;
                    short value = sample >= toneStartMs * 16 && sample < toneEndMs * 16
                            ? (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0)) : 0;
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    private static class Listener implements LjAsrRecognitionListener, LjAsrRecoderListener {
        final CountDownLatch lastResult = new CountDownLatch(1);
        final CountDownLatch error = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final AtomicReference<AsrResult> result = new AtomicReference<>();
        final AtomicReference<AsrRespError> asrError = new AtomicReference<>();
        final AtomicInteger stopCode = new AtomicInteger(Integer.MIN_VALUE);

        @Override
        public void onAsrRecognitionResponse(AsrResult r) {
            if (r.isLastResult) {
                result.set(r);
                lastResult.countDown();
            }
        }

        @Override
        public void onAsrRecognitionError(AsrRespError e) {
            asrError.set(e);
            error.countDown();
        }

        @Override
        public void onAsrRecoderStart() {
        }

        @Override
        public void onAsrRecoderStop(int code, String message) {
            stopCode.set(code);
            stopped.countDown();
        }

        @Override
        public void onAsrRecoderRecording(double duration, double volume) {
        }
    }

    private static LjSpeechRecognition recognition(Listener listener, String applicationId) {
        return new LjSpeechRecognition.Builder()
                .asrApplicationContext(RuntimeEnvironment.getApplication())
                .asrApplicationId(applicationId)
                .asrEnv(2)
                .asrSpeechFormat("pcm")
                .asrIsVadOpen(true)
                .asrRecognitionListener(listener)
                .asrRecoderListener(listener)
                .build();
    }

    @Test
    public void recordsUntilSilenceAndHandsTheServersAnswerToTheCallback() throws Exception {
        microphone(200, 700);
        Listener listener = new Listener();
        LjSpeechRecognition recognition = recognition(listener, "app-1");

        assertTrue(recognition.startRecorder());

        // Nobody stops the recorder: the 800 ms of silence after the speech do.
        assertTrue(listener.stopped.await(10, TimeUnit.SECONDS));
        assertEquals(0, listener.stopCode.get());
        assertTrue(listener.lastResult.await(10, TimeUnit.SECONDS));
        AsrResult result = listener.result.get();
        assertEquals("0", result.error);
        // Sent: the 500 ms of speech and the silence after it up to the frame that ended it (780 ms);
        // the 200 ms before the speech are not.
        assertEquals("[no speech recognition on this server] 22 packets, 40960 bytes, 1280 ms", result.sentenceText);
        assertEquals(1280, result.processedDuration);
    }

    @Test
    public void aRefusedUploadReachesTheErrorCallbackAndStopsTheRecording() throws Exception {
        microphone(0, Integer.MAX_VALUE / 16);
        Listener listener = new Listener();
        LjSpeechRecognition recognition = recognition(listener, null);

        assertTrue(recognition.startRecorder());

        assertTrue(listener.error.await(10, TimeUnit.SECONDS));
        assertTrue(listener.asrError.get().getError().getMessage().contains("403"));
        assertTrue(listener.stopped.await(10, TimeUnit.SECONDS));
        assertEquals(1, listener.lastResult.getCount());
    }

    /** Audio fed in by the app: a stop after the last audio (nothing more comes) still sends the last packet. */
    @Test
    public void anAppFedRecordingEndsOnStop() throws Exception {
        Listener listener = new Listener();
        IotAudioSource source = new IotAudioSource(16000, 16, 1);
        LjSpeechRecognition recognition = new LjSpeechRecognition.Builder()
                .asrApplicationContext(RuntimeEnvironment.getApplication())
                .asrApplicationId("app-1")
                .asrEnv(2)
                .asrSpeechFormat("pcm")
                .asrAudioSource(source)
                .asrRecognitionListener(listener)
                .build();

        assertTrue(recognition.startRecorder());
        source.writeData(new byte[640], 640);
        Thread.sleep(300); // the source has taken the audio and waits for more

        recognition.stopRecorder();
        assertTrue(listener.lastResult.await(10, TimeUnit.SECONDS));
        assertTrue(listener.result.get().sentenceText, listener.result.get().sentenceText.contains("1 packets, 640 bytes"));
    }

    /** The engine's audio from a source given in place of the microphone. */
    @Test
    public void aSourceGivenInPlaceOfTheMicrophoneIsRecorded() throws Exception {
        AudioSource source = new AudioSource() {
            int left = 640;
            public boolean start() { return true; }
            public void clear() { }
            public void close() { }
            public int getMinBufferSize() { return 640; }
            public int getSampleRate() { return 16000; }
            public int getAudioChannels() { return AudioFormat.CHANNEL_IN_MONO; }
            public int getSampleFmt() { return AudioFormat.ENCODING_PCM_16BIT; }
            public boolean isAvaliable() { return left > 0; }
            public int avaliableSize(long waitMillis) { return left; }
            public int obtainData(byte[] buffer, int length) { left -= length; return length; }
        };
        List<String> heard = new ArrayList<>();
        CountDownLatch stopped = new CountDownLatch(1);
        new AudioProvider(source, 16000, 16, 1).start(new AudioProvider.AudioListener() {
            public void onStart(int sampleRate, int channelCnt, int audioSampleFormat, int minBufferSize) {
                heard.add(sampleRate + " Hz, " + channelCnt + " channel, " + audioSampleFormat + " bit");
            }
            public void onAudioData(byte[] data, int byteLength) { heard.add(byteLength + " bytes"); }
            public void onError(int errno, String error) { heard.add(error); }
            public void onAudioStop() { stopped.countDown(); }
        });
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("16000 Hz, 1 channel, 16 bit", "640 bytes"), heard);
    }

    @Test
    public void aPauseShorterThanTheEndSilenceDoesNotEndTheSpeech() {
        LjVadUtil vad = new LjVadUtil(1, 16000, 1);
        byte[] silence = new byte[640];
        byte[] tone = new byte[640];
        for (int i = 0; i < 320; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            tone[2 * i] = (byte) v;
            tone[2 * i + 1] = (byte) (v >> 8);
        }
        assertEquals(LjVadUtil.VAD_SILENCE, vad.process(silence, 640));
        assertEquals(LjVadUtil.VAD_SPEECH, vad.process(tone, 640));
        for (int i = 0; i < 39; i++) { // 780 ms
            assertEquals(LjVadUtil.VAD_SPEECH, vad.process(silence, 640));
        }
        assertEquals(LjVadUtil.VAD_SPEECH, vad.process(tone, 640));
        for (int i = 0; i < 39; i++) {
            vad.process(silence, 640);
        }
        assertEquals(LjVadUtil.VAD_END, vad.process(silence, 640));
    }

    /** The microphone's ring buffer, read a little behind the recording after it wrapped, keeps the order. */
    @Test
    public void audioWrittenPastTheRingsEndIsReadInOrder() {
        CircleBuffer ring = new CircleBuffer(8);
        byte[] read = new byte[6];
        ring.write(new byte[]{1, 2, 3, 4, 5, 6}, 6);
        assertEquals(4, ring.read(read, 4));
        ring.write(new byte[]{7, 8, 9, 10}, 4);
        assertEquals(2, ring.read(read, 2));
        ring.write(new byte[]{11, 12}, 2);

        assertEquals(6, ring.read(read, 6));
        assertArrayEquals(new byte[]{7, 8, 9, 10, 11, 12}, read);
    }
}
