package com.cydetec.common.utils.io;

import android.util.Log;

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

    /**
     * A null is ignored; an error while closing is logged at the given android.util.Log priority.
     */
    public static void close(Closeable closeable, int logPriority) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.println(logPriority, "CloseableUtil", "close failed: " + e);
        }
    }
}
