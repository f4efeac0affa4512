package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardModelTen {
    public String subscript;
    public String label;
    public HeadLabel header;
    public String intro;
    public List<CardModelTen.Item> items;
    public Footer footer;
    public Footer2 footer2;
    public CardTenFoldConfig fold_config;
    public BusinessData business_data;

    public static class BusinessData {
        public String business_id;
        public long massage_id;
        public String answer_type;
        public String send_event_id;
        public String click_event_id;
    }

    public static class Item {
        public int view_type;
        public int position;
        public List<CardModelTen.Item> associatedItems;
        public boolean isShownDivider;
        public boolean isSelected;
        public boolean enable_selected;
        public int msg_type;
        public String msg_summary;
        public String msg_track;
        public String callback;
        public String msg_payload;
        public long id;
    }

    public static class Footer {
        public String text;
        public String action;
        public String dialogAction;
    }

    public static class Footer2 {
        public String text;
        public String action;
        public String staticId;
        public String staticValue;
    }
}
