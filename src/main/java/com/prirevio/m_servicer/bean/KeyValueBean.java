package com.prirevio.m_servicer.bean;

/**
 * A label and its value, a line of the moving-team dialog.
 */
public class KeyValueBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
