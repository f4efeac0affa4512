package com.ke.trafficstats.core;

/**
 * Small helpers of the traffic measurement.
 */
class LJTrafficUtils {

    private LJTrafficUtils() {
    }

    /**
     * @return the number in value (e.g. a Content-Length header), 0 when it is missing or not a
     * number
     */
    static long stringToLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Throws t as it is when it is of the given type; otherwise returns.
     */
    static <X extends Throwable> void propagateIfInstanceOf(Throwable t, Class<X> type) throws X {
        if (type.isInstance(t)) {
            throw type.cast(t);
        }
    }

    /**
     * Always throws: t itself when unchecked, else t wrapped in a RuntimeException.
     */
    static void propagate(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }
}
