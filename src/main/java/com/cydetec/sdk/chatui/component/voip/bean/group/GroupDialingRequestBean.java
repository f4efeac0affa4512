package com.cydetec.sdk.chatui.component.voip.bean.group;

import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;

/**
 * 群通话呼叫请求：发起人、群会话与受邀成员
 */
public class GroupDialingRequestBean {
    public AVVersionBean version;
    public String calling_ucid;
    public int room_id;
    public String call_id;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
    public BizSrcBean biz_src;
    public BizDataBean biz_data;
    public String called_ucids;
    public String conv_id;
    public String group_avatar;
    public String group_name;

    public GroupDialingRequestBean(AVVersionBean version, String calling_ucid, int room_id, String call_id,
                                   String calling_avatar, String calling_name, String calling_type, BizSrcBean biz_src,
                                   BizDataBean biz_data, String called_ucids, String conv_id, String group_avatar,
                                   String group_name) {
        this.version = version;
        this.calling_ucid = calling_ucid;
        this.room_id = room_id;
        this.call_id = call_id;
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
        this.calling_type = calling_type;
        this.biz_src = biz_src;
        this.biz_data = biz_data;
        this.called_ucids = called_ucids;
        this.conv_id = conv_id;
        this.group_avatar = group_avatar;
        this.group_name = group_name;
    }
}
