package com.cydetec.sdk.chatui.component.contacts.bean;

import java.util.List;

public class LableListResult {
    public List<LabelInfo> defaultLabels;
    public List<LabelInfo> user_specific;
}
