package com.cydetec.sdk.im.exception;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A failed send; carries the message, already marked as failed.
 */
public class MsgException extends IMException {

    public final Msg msg;

    public MsgException(Msg msg, Throwable cause) {
        super(cause);
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }
}
