package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * A stored page of synced messages; hasMoreInfo tells whether more pages follow.
 */
public class MsgSyncBean {
    public List<Msg> msgList;
    public boolean hasMoreInfo;

    public MsgSyncBean(List<Msg> msgList, boolean hasMoreInfo) {
        this.msgList = msgList;
        this.hasMoreInfo = hasMoreInfo;
    }
}
