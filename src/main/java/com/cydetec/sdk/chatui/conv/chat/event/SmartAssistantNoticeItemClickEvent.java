package com.cydetec.sdk.chatui.conv.chat.event;

public class SmartAssistantNoticeItemClickEvent {
    public String send_event_id;
    public int position;
    public String id;
    public int type;
    public String payload;
    public String msg_attr;
    public long massage_id;
    public String answer_type;
    public String business_id;
    public int view_type;
    /** Position of the card message the suggestion came from, folded once the text is sent. */
    public int sourceMsgPosition = -1;

    public SmartAssistantNoticeItemClickEvent(String sendEventId, int position, long id, int type, String payload,
            String msgAttr, long massageId, String answerType, String businessId, int viewType) {
        this.send_event_id = sendEventId;
        this.position = position;
        this.id = String.valueOf(id);
        this.type = type;
        this.payload = payload;
        this.msg_attr = msgAttr;
        this.massage_id = massageId;
        this.answer_type = answerType;
        this.business_id = businessId;
        this.view_type = viewType;
    }

    public SmartAssistantNoticeItemClickEvent(int type, String payload, String msgAttr) {
        this.type = type;
        this.payload = payload;
        this.msg_attr = msgAttr;
    }
}
