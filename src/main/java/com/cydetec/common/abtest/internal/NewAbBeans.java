package com.cydetec.common.abtest.internal;

/**
 * One experiment the user is in: its key, the group the user got and the group's parameters.
 */
public class NewAbBeans {
    public String subKey;
    public String subGroup;
    public String params;
}
