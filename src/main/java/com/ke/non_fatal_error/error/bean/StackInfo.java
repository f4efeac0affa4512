/*
 * Holds a thrown error's name, its message and its stack trace as a list of strings, each null
 * until set.
 */
package com.ke.non_fatal_error.error.bean;

import java.util.List;

public class StackInfo {
    private List<String> stackTrace;
    private String throwableMessage;
    private String throwableName;

    public void setThrowableName(String throwableName) {
        this.throwableName = throwableName;
    }

    public String getThrowableName() {
        return this.throwableName;
    }

    public void setThrowableMessage(String throwableMessage) {
        this.throwableMessage = throwableMessage;
    }

    public String getThrowableMessage() {
        return this.throwableMessage;
    }

    /**
     * Stores the list reference, not a copy, so later changes to that list show through
     * getStackTrace.
     */
    public void setStackTrace(List<String> stackTrace) {
        this.stackTrace = stackTrace;
    }

    public List<String> getStackTrace() {
        return this.stackTrace;
    }
}
