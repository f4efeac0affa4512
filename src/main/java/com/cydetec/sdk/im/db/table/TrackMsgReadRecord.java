package com.cydetec.sdk.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Description: 回执消息的已读记录
 */
@Entity(primaryKeys = {"convid", "msgid"})
public class TrackMsgReadRecord {
    private long msgid;
    private long convid;
    @NonNull
    private String ucId = "";
    private int status;

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getConvid() {
        return convid;
    }

    public void setConvid(long convid) {
        this.convid = convid;
    }

    @NonNull
    public String getUcId() {
        return ucId;
    }

    public void setUcId(@NonNull String ucId) {
        this.ucId = ucId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
