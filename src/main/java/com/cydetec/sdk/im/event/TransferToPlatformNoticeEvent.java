package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A notice message that is handed on to the platform as it is.
 */
public class TransferToPlatformNoticeEvent {
    public Msg msg;

    public TransferToPlatformNoticeEvent(Msg msg) {
        this.msg = msg;
    }
}
