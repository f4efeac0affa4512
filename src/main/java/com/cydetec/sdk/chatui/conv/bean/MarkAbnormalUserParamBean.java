package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/** The labels a user checked when marking a peer as abnormal, and the "other" reason typed. */
public class MarkAbnormalUserParamBean {
    public List<String> labels;
    public String other;
    public String other_text;

    public MarkAbnormalUserParamBean(List<String> labels, String other, String otherText) {
        this.labels = labels;
        this.other = other;
        this.other_text = otherText;
    }
}
