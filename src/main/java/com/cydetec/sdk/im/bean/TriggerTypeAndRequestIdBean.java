package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.MsgResult;

import java.util.List;

/**
 * A queued sync request: what triggered it, the request id to echo to the server, and the entries
 * a push already carried.
 */
public class TriggerTypeAndRequestIdBean {
    public String triggerType;
    public String xRequestId;
    public List<MsgResult> msgResultList;

    public TriggerTypeAndRequestIdBean(String triggerType, String xRequestId, List<MsgResult> msgResultList) {
        this.triggerType = triggerType;
        this.xRequestId = xRequestId;
        this.msgResultList = msgResultList;
    }
}
