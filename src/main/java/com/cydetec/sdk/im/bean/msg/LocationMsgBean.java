package com.cydetec.sdk.im.bean.msg;

/**
 * Content of a location message; url is its uploaded snapshot.
 */
public class LocationMsgBean {
    public String url;
    public int level;
    public String name;
    public String address;
    public String city;
    public String province;
    public String district;
    public double lat;
    public double lon;
}
