package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * The host's own handling of messages.
 */
public interface MsgCustomProcessor {

    /**
     * The display flag of a message: 0 shown, 1 hidden.
     */
    int customMsgDisplay(Msg msg);

    /**
     * Applies a status message the SDK does not handle itself; returns the messages it changed.
     */
    List<Msg> processStatusMsg(Msg msg);
}
