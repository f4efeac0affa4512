package com.cydetec.sdk.chatui.component.voip.bean;

import java.util.List;

/**
 * 通话页的房源卡片
 */
public class HouseInfoBean {
    public String title;
    public String sub_title;
    public String price;
    public String image_url;
    public List<String> tags;
}
