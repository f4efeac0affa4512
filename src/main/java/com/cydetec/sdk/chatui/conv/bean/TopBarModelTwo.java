package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

public class TopBarModelTwo {
    public List<Section> sections;

    public static class Section {
        public String title;
        public String value;
    }
}
