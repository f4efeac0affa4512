package com.cydetec.sdk.chatui.biz.lianjiacrm.event;

/** The user rated a CRM call: response, solution and attitude, and a suggestion. */
public class CrmServiceRateEvent {
    public String callUuid;
    public int reaction;
    public int solved;
    public int attitude;
    public String suggest;

    public CrmServiceRateEvent(String callUuid, int reaction, int solved, int attitude, String suggest) {
        this.callUuid = callUuid;
        this.reaction = reaction;
        this.solved = solved;
        this.attitude = attitude;
        this.suggest = suggest;
    }
}
