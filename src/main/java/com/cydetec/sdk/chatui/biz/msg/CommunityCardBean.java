package com.cydetec.sdk.chatui.biz.msg;

public class CommunityCardBean {
    public String communityTitle;
    public String districtName;
    public String bizCircleName;
    public String onSaleCount;
}
