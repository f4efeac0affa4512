package com.ke.crashly.crash;

/**
 * A throwable as it is stored: class name, message, trimmed stack and the same for its cause.
 */
class LJTrimmedThrowableData {
    final String localizedMessage;
    final String className;
    final StackTraceElement[] stacktrace;
    final LJTrimmedThrowableData cause;

    LJTrimmedThrowableData(Throwable ex, LJStackTraceTrimmingStrategy trimmingStrategy) {
        localizedMessage = ex.getLocalizedMessage();
        className = ex.getClass().getName();
        stacktrace = trimmingStrategy.getTrimmedStackTrace(ex.getStackTrace());
        Throwable exCause = ex.getCause();
        cause = (exCause != null && exCause != ex) ? new LJTrimmedThrowableData(exCause, trimmingStrategy) : null;
    }
}
