package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 呼叫请求的响应：通话 id 与房间
 */
public class DialingResponseBean {
    public int errno;
    public AVVersionBean version;
    public String call_id;
    public int room_id;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
    public BizDataBean biz_data;

    public DialingResponseBean(AVVersionBean version, String call_id, int room_id, String calling_avatar,
                               String calling_name, String calling_type) {
        this.version = version;
        this.call_id = call_id;
        this.room_id = room_id;
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
        this.calling_type = calling_type;
    }
}
