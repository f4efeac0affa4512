package com.prirevio.crashlyinterface.non_fatal_error;

/**
 * Reports a non-fatal (custom) error.
 */
public interface CustomerErrorInterface {

    void upload(String subType, String errorMsg, String msg);

    void upload(String errorId, String subType, String msg, Throwable throwable);

    void upload(String errorId, String subType, String msg, String jsonInfo, Throwable throwable);

    void upload(String errorId, String subType, String msg, String jsonInfo, String domain, int code);
}
