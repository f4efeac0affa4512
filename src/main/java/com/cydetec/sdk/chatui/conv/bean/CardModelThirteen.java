package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class CardModelThirteen {
    public BgStruct bg_struct;
    public Body body;
    public Footer footer;
    public Header header;

    public static class BgStruct {
        public String text_color;
        public String bg_image;
        public String bg_logo;
    }

    public static class Footer {
        public String content;
    }

    public static class Header {
        public String icon;
        public String title;
        public ClickIcon right_click;
    }

    public static class Item {
        public String name;
        public String type;
        public String itemId;
        public String text;
    }

    public static class Body {
        public List<Item> items;
        public String title;
        public String sub_title;
    }
}
