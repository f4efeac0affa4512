package com.cydetec.sdk.audio_engine.util;

import android.media.AudioFormat;

public class AudioUtil {
    /** Bits per sample of a sample format, given as bits (8, 16) or as AudioFormat.ENCODING_PCM_*. */
    public static int mapFormat(int format) {
        return format == 8 || format == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}
