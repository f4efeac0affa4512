package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Receives the notice messages that are meant for the host platform.
 */
public interface TransferToPlatformNoticeListener {

    void onTransferToPlatformNotice(Msg msg);
}
