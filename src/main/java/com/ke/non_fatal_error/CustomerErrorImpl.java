/*
 * Implements CustomerErrorInterface by forwarding each call to NonFatalErrorClient.ErrorBuilder.
 * The three leading string arguments go to the builder constructor in the order received, and the
 * report is uploaded immediately.
 */
package com.ke.non_fatal_error;

import com.prirevio.crashlyinterface.non_fatal_error.CustomerErrorInterface;

public class CustomerErrorImpl implements CustomerErrorInterface {
    /**
     * Here the timestamp parameter is the third constructor argument, the position the other
     * overloads use for msg.
     */
    @Override
    public void upload(String subtype, String errorMsg, String timestamp) {
        (new NonFatalErrorClient.ErrorBuilder(subtype, errorMsg, timestamp)).build().upload();
    }

    @Override
    public void upload(String errorId, String subType, String msg, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(errorId, subType, msg)).withCustomStackTrace(throwable).build().upload();
    }

    @Override
    public void upload(String errorId, String subType, String msg, String jSONInfo, Throwable throwable) {
        (new NonFatalErrorClient.ErrorBuilder(errorId, subType, msg)).withCustomJson(jSONInfo).withCustomStackTrace(throwable).build().upload();
    }

    @Override
    public void upload(String errorId, String subType, String msg, String jSONInfo, String domain, int code) {
        (new NonFatalErrorClient.ErrorBuilder(errorId, subType, msg)).withCustomJson(jSONInfo).customErrorDomain(domain).customErrorCode(code).build().upload();
    }
}
