package com.cydetec.sdk.chatui.conv.bean;

public class CardModelNine {

    public static class Item {
        public long id;
        public String msg_attr;
        public String msg_payload;
        public String action;
    }
}
