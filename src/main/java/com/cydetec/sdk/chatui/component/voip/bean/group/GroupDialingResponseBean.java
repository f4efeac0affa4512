package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;

/**
 * 群通话呼叫请求的响应
 */
public class GroupDialingResponseBean {
    public int errno;
    public AVVersionBean version;
    public String call_id;
    public int room_id;
}
