package com.ke.non_fatal_error.model;

/**
 * 非致命错误的堆栈信息，以 JSON 放入 extras.stackTrace：进程、线程，堆栈文本，以及异常的类名与信息
 */
public class StackInfo {
    private int processId;
    private String processName;
    private String threadId;
    private String threadName;
    private String stackTrace;
    private String throwableMessage;
    private String throwableName;

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setThrowableMessage(String throwableMessage) {
        this.throwableMessage = throwableMessage;
    }

    public void setThrowableName(String throwableName) {
        this.throwableName = throwableName;
    }
}
