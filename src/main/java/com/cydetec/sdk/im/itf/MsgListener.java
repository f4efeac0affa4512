package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Told of each new or changed message of one conversation.
 */
public interface MsgListener {

    long getConvId();

    void onMsgUpdated(Msg msg);
}
