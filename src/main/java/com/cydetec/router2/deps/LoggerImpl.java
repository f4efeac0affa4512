/*
 * An ILogger that forwards v, d, i, w and e, with or without a throwable, one to one onto the
 * LogUtil methods of the same names. Filtering and output format are decided in LogUtil. Every
 * method returns 1 whatever LogUtil did, so the return value never tells whether anything was
 * written.
 */
package com.cydetec.router2.deps;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.i.ILogger;

public class LoggerImpl implements ILogger {

    @Override
    public int v(String tag, String msg) {
        LogUtil.v(tag, msg);
        return 1;
    }

    @Override
    public int v(String tag, String msg, Throwable error) {
        LogUtil.v(tag, msg, error);
        return 1;
    }

    @Override
    public int d(String tag, String msg) {
        LogUtil.d(tag, msg);
        return 1;
    }

    @Override
    public int d(String tag, String msg, Throwable error) {
        LogUtil.d(tag, msg, error);
        return 1;
    }

    @Override
    public int w(String tag, String msg) {
        LogUtil.w(tag, msg);
        return 1;
    }

    @Override
    public int w(String tag, String msg, Throwable error) {
        LogUtil.w(tag, msg, error);
        return 1;
    }

    @Override
    public int e(String tag, String msg) {
        LogUtil.e(tag, msg);
        return 1;
    }

    @Override
    public int e(String tag, String msg, Throwable error) {
        LogUtil.e(tag, msg, error);
        return 1;
    }

    @Override
    public int i(String tag, String msg) {
        LogUtil.i(tag, msg);
        return 1;
    }

    @Override
    public int i(String tag, String msg, Throwable error) {
        LogUtil.i(tag, msg, error);
        return 1;
    }
}
