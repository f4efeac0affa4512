package com.ke.crashly.crash;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapses a block of frames repeated back to back (deep recursion) so that it appears at most
 * maxRepetitions times in a row.
 */
class LJRemoveRepeatsStrategy implements LJStackTraceTrimmingStrategy {
    private final int maxRepetitions;

    LJRemoveRepeatsStrategy(int maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stacktrace) {
        List<StackTraceElement> result = new ArrayList<>(stacktrace.length);
        int i = 0;
        while (i < stacktrace.length) {
            int blockLength = 0;
            int repeats = 1;
            // the shortest block starting here that the following frames repeat
            for (int length = 1; i + 2 * length <= stacktrace.length && blockLength == 0; length++) {
                if (sameBlock(stacktrace, i, i + length, length)) {
                    blockLength = length;
                }
            }
            if (blockLength == 0) {
                result.add(stacktrace[i++]);
                continue;
            }
            while (i + (repeats + 1) * blockLength <= stacktrace.length
                    && sameBlock(stacktrace, i, i + repeats * blockLength, blockLength)) {
                repeats++;
            }
            for (int r = 0; r < Math.min(repeats, maxRepetitions); r++) {
                for (int k = 0; k < blockLength; k++) {
                    result.add(stacktrace[i + k]);
                }
            }
            i += repeats * blockLength;
        }
        return result.size() < stacktrace.length ? result.toArray(new StackTraceElement[0]) : stacktrace;
    }

    private static boolean sameBlock(StackTraceElement[] trace, int first, int second, int length) {
        for (int k = 0; k < length; k++) {
            if (!trace[first + k].equals(trace[second + k])) {
                return false;
            }
        }
        return true;
    }
}
