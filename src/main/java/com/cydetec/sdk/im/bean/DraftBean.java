package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Draft;

/**
 * The unsent input of a conversation.
 */
public class DraftBean {
    public long convId;
    public int msgType;
    public String content;
    public String msgAttr;
    public long time;

    public DraftBean() {
    }

    public DraftBean(Draft draft) {
        convId = draft.getConvId();
        msgType = draft.getMsgType();
        content = draft.getContent();
        msgAttr = draft.getMsgAttr();
        time = draft.getTime();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public Draft buildDraft() {
        return new Draft(convId, msgType, content, msgAttr, time);
    }
}
