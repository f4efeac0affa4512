package com.ke.crashly.crash;

/**
 * Applies the given strategies in turn while the trace is longer than maxStackSize; if it still
 * is, keeps its first and last maxStackSize / 2 frames and drops the middle.
 */
class LJMiddleOutFallbackStrategy implements LJStackTraceTrimmingStrategy {
    private final int maxStackSize;
    private final LJStackTraceTrimmingStrategy[] strategies;

    LJMiddleOutFallbackStrategy(int maxStackSize, LJStackTraceTrimmingStrategy... strategies) {
        this.maxStackSize = maxStackSize;
        this.strategies = strategies;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stacktrace) {
        StackTraceElement[] trimmed = stacktrace;
        for (int i = 0; i < strategies.length && trimmed.length > maxStackSize; i++) {
            trimmed = strategies[i].getTrimmedStackTrace(trimmed);
        }
        if (trimmed.length <= maxStackSize) {
            return trimmed;
        }
        int head = maxStackSize / 2;
        int tail = maxStackSize - head;
        StackTraceElement[] result = new StackTraceElement[maxStackSize];
        System.arraycopy(trimmed, 0, result, 0, head);
        System.arraycopy(trimmed, trimmed.length - tail, result, head, tail);
        return result;
    }
}
