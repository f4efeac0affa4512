package com.cydetec.common.utils.io;

import java.io.Closeable;

/**
 * Closing without caring about the outcome.
 */
public class CloseableUtil {

    private CloseableUtil() {
    }

    /**
     * A null is ignored, and an error while closing is swallowed.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
