package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

/** The user's rating of a finished CRM call. */
public class CrmEvaluateBean {
    public String callUuid;
    public int score;
    public int stateScore;
    public int toneScore;
    public String reason;

    public CrmEvaluateBean(String callUuid, int score, int stateScore, int toneScore, String reason) {
        this.callUuid = callUuid;
        this.score = score;
        this.stateScore = stateScore;
        this.toneScore = toneScore;
        this.reason = reason;
    }
}
