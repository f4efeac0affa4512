package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A text of the order card made of pieces, each with its colour and what a tap on it does
 * (clickType 1 apply again, 2 get the password, 3 call, 4 password service).
 */
public class TextInfoBean implements Serializable {

    public List<TextItemBean> textList;

    public static class TextItemBean implements Serializable {
        public String text;
        public String color;
        public int clickType;
    }
}
