package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * 通话页的客户找房画像
 */
public class HousePortraitBean {
    public String bizcircle_name;
    public String price_range;
    public String room_cnt;
}
