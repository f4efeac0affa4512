package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Handles the notice messages of types the SDK does not know.
 */
public interface NoticeMsgProcessingProxy {

    boolean isNoticeMsg(Msg msg);

    void handleNoticeMsg(Msg msg);
}
