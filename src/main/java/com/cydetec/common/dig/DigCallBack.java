package com.cydetec.common.dig;

/**
 * Result of one post: success once the items are taken (stored, or sent by the timely client),
 * error with the cause otherwise.
 */
public interface DigCallBack {

    void success();

    void error(Throwable throwable);
}
