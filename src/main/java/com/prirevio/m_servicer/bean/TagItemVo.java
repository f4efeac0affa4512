package com.prirevio.m_servicer.bean;

/**
 * Look of a tag label: its text, text size and colours ("#RRGGBB" or without the '#').
 */
public class TagItemVo {

    public String name;
    public int textSize;
    public String color;
    public String borderColor;
    public String backgroundColor;
}
