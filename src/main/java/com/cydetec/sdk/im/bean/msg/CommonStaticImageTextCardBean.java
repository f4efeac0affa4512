package com.cydetec.sdk.im.bean.msg;

/**
 * Content of an image-and-text card.
 */
public class CommonStaticImageTextCardBean {
    public String push_content;
    public String desc;
    public String click_url;
    public String click_scheme;
}
