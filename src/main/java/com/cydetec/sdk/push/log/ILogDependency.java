package com.cydetec.sdk.push.log;

/**
 * The host app's log, which the push SDK writes to when one is given.
 */
public interface ILogDependency {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
