package com.cydetec.sdk.audio_engine.constant;

import android.media.AudioFormat;

/**
 * The recording settings PcmRecorder falls back to, in order, when the requested one is not supported.
 */
public class Default {
    public static final int[] formats = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
    public static final int[] sampleRates = {16000, 44100, 22050, 11025, 8000};
    public static final int[] channels = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
}
