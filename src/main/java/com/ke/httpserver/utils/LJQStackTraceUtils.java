package com.ke.httpserver.utils;

/**
 * Stack traces as text, one frame a line.
 */
public class LJQStackTraceUtils {
    /**
     * Frames of the current thread that belong to the lookup itself (getStackTrace, this class).
     */
    private static final int OWN_FRAMES = 2;

    private LJQStackTraceUtils() {
    }

    public static String getStackTrace(Throwable throwable) {
        return getStackTrace(throwable, -1);
    }

    /**
     * The throwable's toString, its frames ("\tat ...") and those of its causes ("Caused by: ...").
     *
     * @param maxLines at most this many frame lines in all; -1 (or any value &lt;= 0) for all
     */
    public static String getStackTrace(Throwable throwable, int maxLines) {
        if (throwable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(throwable.toString()).append('\n');
        int lines = 0;
        Throwable current = throwable;
        while (current != null) {
            if (current != throwable) {
                sb.append("Caused by: ").append(current).append('\n');
            }
            for (StackTraceElement element : current.getStackTrace()) {
                if (maxLines > 0 && lines >= maxLines) {
                    return sb.toString();
                }
                sb.append("\tat ").append(element).append('\n');
                lines++;
            }
            current = current.getCause();
        }
        return sb.toString();
    }

    /**
     * The frames of the calling thread, starting at the caller of this method.
     *
     * @param maxLines at most this many lines; -1 (or any value &lt;= 0) for all
     */
    public static String getCurrentThreadStackTrace(int maxLines) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int lines = 0;
        for (int i = OWN_FRAMES; i < elements.length; i++) {
            if (maxLines > 0 && lines >= maxLines) {
                break;
            }
            sb.append("\tat ").append(elements[i]).append('\n');
            lines++;
        }
        return sb.toString();
    }
}
