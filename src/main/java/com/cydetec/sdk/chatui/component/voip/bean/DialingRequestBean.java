package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 呼叫请求：主叫发出、被叫收到
 */
public class DialingRequestBean {
    public AVVersionBean version;
    public String calling_ucid;
    public String called_ucid;
    public int room_id;
    public String call_id;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
    public BizSrcBean biz_src;
    public BizDataBean biz_data;
    /** 被叫弹窗时长，秒 */
    public int popup_duration;

    public DialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid, String calling_avatar,
                              String calling_name, String calling_type, BizSrcBean biz_src, BizDataBean biz_data) {
        this.version = version;
        this.calling_ucid = calling_ucid;
        this.called_ucid = called_ucid;
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
        this.calling_type = calling_type;
        this.biz_src = biz_src;
        this.biz_data = biz_data;
    }

    public DialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid, int room_id, String call_id,
                              String calling_avatar, String calling_name, String calling_type, BizDataBean biz_data) {
        this(version, calling_ucid, called_ucid, calling_avatar, calling_name, calling_type, null, biz_data);
        this.room_id = room_id;
        this.call_id = call_id;
    }
}
