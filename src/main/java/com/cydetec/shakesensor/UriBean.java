package com.cydetec.shakesensor;

/**
 * A server environment: its display name and URI.
 */
public class UriBean {
    public String name;
    public String value;

    public UriBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
