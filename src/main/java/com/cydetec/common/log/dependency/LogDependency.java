package com.cydetec.common.log.dependency;

/**
 * What the app tells the log SDK (handed to {@link com.cydetec.common.log.LogSdk#init}).
 */
public interface LogDependency {

    /**
     * A debug app: a second LogSdk.init throws, uploads go to the debug push folder and the SDK's
     * own messages reach logcat.
     */
    boolean isDebug();
}
