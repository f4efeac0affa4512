package com.cydetec.sdk.im.bean;

/**
 * A group conversation with its settings.
 */
public class GroupConvDetailBean {
    public ConvBean convBean;
    public GroupConvConfigBean groupConvConfigBean;

    public GroupConvDetailBean(ConvBean convBean, GroupConvConfigBean groupConvConfigBean) {
        this.convBean = convBean;
        this.groupConvConfigBean = groupConvConfigBean;
    }
}
