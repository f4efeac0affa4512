package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * The two halves of a group conversation's settings.
 */
public class GroupConvConfigBean {
    public ConvConfigInfo convConfigInfo;
    public GroupConvConfig groupConvConfig;

    public GroupConvConfigBean(ConvConfigInfo convConfigInfo, GroupConvConfig groupConvConfig) {
        this.convConfigInfo = convConfigInfo;
        this.groupConvConfig = groupConvConfig;
    }
}
