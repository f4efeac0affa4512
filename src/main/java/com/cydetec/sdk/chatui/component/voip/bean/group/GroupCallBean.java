package com.cydetec.sdk.chatui.component.voip.bean.group;

/**
 * 群通话的结束/挂断信令
 */
public class GroupCallBean {
    public String call_id;
    public String ucid;
    public String notice;
    public String calling_type;

    public GroupCallBean(String call_id, String ucid, String notice, String calling_type) {
        this.call_id = call_id;
        this.ucid = ucid;
        this.notice = notice;
        this.calling_type = calling_type;
    }
}
