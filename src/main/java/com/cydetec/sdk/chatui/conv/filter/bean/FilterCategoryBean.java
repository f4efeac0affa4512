package com.cydetec.sdk.chatui.conv.filter.bean;

import java.util.List;

public class FilterCategoryBean {
    public String title;
    public List<FilterOptionBean> options;
}
