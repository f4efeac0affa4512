/*
 * Holds the options LJCrashReport.init hands to LJCrashManager: whether logs are printed, whether
 * each of the Java crash, native crash and ANR monitors is on, and an optional crash listener.
 * Setters return this so calls can be chained; printing defaults to off and all three monitors to
 * on.
 */
package com.ke.crashly;

import com.ke.crashly.crash.LJCrashManager;

public class LJCrashInitParameters {
    private boolean printLog = false;
    private boolean javaCrashMonitor = true;
    private boolean nativeCrashMonitor = true;
    private boolean anrMonitor = true;

    /**
     * javaCrash和nativeCrash回调
     */
    LJCrashManager.LJCrashListener crashListener = null;

    public LJCrashManager.LJCrashListener getCrashListener() {
        return crashListener;
    }

    /**
     * Null means no callback; LJCrashReport.registerCrashCallback ignores a null listener.
     */
    public LJCrashInitParameters setCrashListener(LJCrashManager.LJCrashListener crashCallback) {
        this.crashListener = crashCallback;
        return this;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    /**
     * LJCrashReport.setPrintLog writes to this same object once init has stored it, so the log
     * classes see the change at once.
     */
    public LJCrashInitParameters setPrintLog(boolean printLog) {
        this.printLog = printLog;
        return this;
    }

    public boolean isJavaCrashMonitor() {
        return javaCrashMonitor;
    }

    public LJCrashInitParameters enableJavaCrashMonitor(boolean javaCrashMonitor) {
        this.javaCrashMonitor = javaCrashMonitor;
        return this;
    }

    public boolean isNativeCrashMonitor() {
        return nativeCrashMonitor;
    }

    public LJCrashInitParameters enableNativeCrashMonitor(boolean nativeCrashMonitor) {
        this.nativeCrashMonitor = nativeCrashMonitor;
        return this;
    }

    public boolean isAnrMonitor() {
        return anrMonitor;
    }

    public LJCrashInitParameters enableAnrMonitor(boolean anrMonitor) {
        this.anrMonitor = anrMonitor;
        return this;
    }
}
