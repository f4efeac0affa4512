package com.cydetec.sdk.chatui.conv.bean;

import com.google.gson.JsonObject;

import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

public class TopBarInfo {
    public int weight;
    public int ui_type;
    public List<Item> items;
    public List<Item> related;
    public String interval;
    public boolean collapse;

    public static class Item {
        public String id;
        public String url;
        public ConvBean convBean;
        public StickMessageInfo stickMessageInfo;
        public boolean canClose;
        public boolean isRelated;
        public JsonObject item;
        public boolean is_new;
    }
}
