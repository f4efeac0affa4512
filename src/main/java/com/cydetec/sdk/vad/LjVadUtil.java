package com.cydetec.sdk.vad;

/**
 * Voice activity detection by energy on 16-bit PCM frames. A frame is speech when its level
 * (10 * log10 of the mean square sample, as BKEngine measures volume) reaches the mode's threshold;
 * after speech, END_SILENCE_MS of frames below it end the speech. The detection is on only after
 * vadOpen(true).
 */
public class LjVadUtil {
    public static final int VAD_SILENCE = 0;
    public static final int VAD_SPEECH = 1;
    public static final int VAD_END = 2;

    /** trailing silence that ends the speech */
    public static final int END_SILENCE_MS = 800;

    private static volatile boolean sVadOpen;

    private final double threshold;
    private final int bytesPerSecond;
    private boolean speechStarted;
    private long silenceBytes;

    public static void vadOpen(boolean open) {
        sVadOpen = open;
    }

    public static boolean isVadOpen() {
        return sVadOpen;
    }

    /**
     * @param mode 0..3, the higher the louder a frame must be to count as speech (40 dB + 5 dB a step)
     */
    public LjVadUtil(int mode, int sampleRate, int channelCount) {
        this.threshold = 40 + 5 * Math.max(0, Math.min(mode, 3));
        this.bytesPerSecond = sampleRate * 2 * channelCount;
    }

    /**
     * Classifies the next frame: VAD_SILENCE before speech (and in short pauses), VAD_SPEECH, or VAD_END
     * once the silence after speech reaches END_SILENCE_MS.
     */
    public int process(byte[] pcm, int size) {
        int samples = size / 2;
        if (samples == 0) {
            return speechStarted ? VAD_SPEECH : VAD_SILENCE;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double level = 10 * Math.log10(sum / samples + 1e-9);
        if (level >= threshold) {
            speechStarted = true;
            silenceBytes = 0;
            return VAD_SPEECH;
        }
        if (!speechStarted) {
            return VAD_SILENCE;
        }
        silenceBytes += size;
        return silenceBytes * 1000 >= (long) END_SILENCE_MS * bytesPerSecond ? VAD_END : VAD_SPEECH;
    }
}
