/*
 * Carries a call id (kept by CallIdBean), the voice-or-video calling type and an optional
 * signalling extension notice; each constructor sets only the fields it takes, leaving the rest
 * null.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 对端处理后的响应信息
 */
public class CallTypeBean extends CallIdBean {
    /**
     * 语音或视频
     */
    public String calling_type;

    public CallTypeBean(String call_id,String calling_type) {
        super(call_id);
        this.calling_type = calling_type;
    }

    public CallTypeBean(String call_id) {
        super(call_id);
    }

    public CallTypeBean(String call_id, String calling_type, String notice) {
        super(call_id);
        this.calling_type = calling_type;
        this.notice = notice;
    }

    //信令扩展字段
    public String notice;
}
