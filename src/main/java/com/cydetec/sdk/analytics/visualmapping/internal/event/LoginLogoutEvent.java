package com.cydetec.sdk.analytics.visualmapping.internal.event;

/**
 * Posted on EventBus when the mapping user logs in (1) or out (0).
 */
public class LoginLogoutEvent {
    public final int mState;

    public LoginLogoutEvent(int state) {
        mState = state;
    }
}
