package com.prirevio.m_servicer.bean;

import java.io.Serializable;

/**
 * A reminder tag of an order card: its name and code; with colorControlType 1 the server gives the colours.
 */
public class RemindTagsBean implements Serializable {

    private String name;
    private int code;
    private int colorControlType;
    private String backgroundColor;
    private String fontColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getColorControlType() {
        return colorControlType;
    }

    public void setColorControlType(int colorControlType) {
        this.colorControlType = colorControlType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

}
