package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

public class PartialUIConfigInfo {
    public List<Item> items;

    public static class Item {
        public String name;
        public String data;
        public String tracking_id;
        public boolean needGroupPid;
    }
}
