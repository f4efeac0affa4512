/*
 * Holds details of one thread: process and thread ids and names, a mainBinaryUUID string and the
 * stack frames as a list of strings. The ids are 0 and the rest null until set.
 */
package com.ke.non_fatal_error.error.bean;

import java.util.List;

/**
 * --thread
 * --thread_id
 * --process_id
 * --thread_name
 * --process_name
 * --mainBinaryUUID
 * --stackFrames
 */
public class ThreadInfo {

    /**
     * Accessors are spelled processId and threadId while the fields are processID and threadID;
     * renaming a field does not rename its accessors.
     */
    private int processID;
    private int threadID;
    private String processName;
    private String threadName;
    private String mainBinaryUUID;
    private List<String> stackFrames;

    public List<String> getStackFrames() {
        return this.stackFrames;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setStackFrames(List<String> stackFrames) {
        this.stackFrames = stackFrames;
    }

    public int getProcessId() {
        return processID;
    }

    public int getThreadId() {
        return threadID;
    }

    public String getProcessName() {
        return processName;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setProcessId(int processID) {
        this.processID = processID;
    }

    public void setThreadId(int threadID) {
        this.threadID = threadID;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getMainBinaryUUID() {
        return mainBinaryUUID;
    }

    public void setMainBinaryUUID(String mainBinaryUUID) {
        this.mainBinaryUUID = mainBinaryUUID;
    }
}
