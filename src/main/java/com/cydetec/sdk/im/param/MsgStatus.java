package com.cydetec.sdk.im.param;

/**
 * The values of Msg.status, as the SDK sets them while it sends a message and learns its fate.
 * Each name is "STAT_" and the state.
 */
public class MsgStatus {
    public static final int STAT_SENDING = 1;
    public static final int STAT_SENT = 2;
    public static final int STAT_DELIVERED = 3;
    public static final int STAT_FAILED = 4;
    public static final int STAT_READ = 5;
}
