package com.cydetec.sdk.im.db.table;

import androidx.room.PrimaryKey;

/**
 * Description: 草稿，一个会话一条
 */
public class Draft {
    @PrimaryKey
    private long convId;
    private int msgType;
    private String content;
    private String msgAttr;
    private long time;

    public Draft() {
    }

    public Draft(long convId, int msgType, String content, String msgAttr, long time) {
        this.convId = convId;
        this.msgType = msgType;
        this.content = content;
        this.msgAttr = msgAttr;
        this.time = time;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
