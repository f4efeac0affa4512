package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 呼叫查询的响应：通话是否仍有效及其信息
 */
public class QueryResponseBean {
    public boolean valid;
    public AVVersionBean version;
    public String call_id;
    public int room_id;
    public String calling_ucid;
    public String called_ucid;
    public String calling_avatar;
    public String calling_name;
    public String calling_type;
    public int popup_duration;
    public BizDataBean biz_data;
}
