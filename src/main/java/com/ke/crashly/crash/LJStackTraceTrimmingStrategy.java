package com.ke.crashly.crash;

/**
 * Shortens a stack trace before it is stored.
 */
interface LJStackTraceTrimmingStrategy {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stacktrace);
}
