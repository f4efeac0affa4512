package com.cydetec.sdk.audio_engine.util;

public class ArrayUtil {
    /** Little-endian 16-bit samples of the first size bytes. */
    public static short[] bytes2shorts(byte[] data, int size) {
        short[] shorts = new short[Math.max(size, 0) / 2];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return shorts;
    }
}
