package com.cydetec.sdk.chatui.conv.filter.bean;

import java.util.List;

public class ConvListFilterInfo {
    /** The filter panel's categories with their options and which are selected. */
    public List<FilterCategoryBean> categories;
}
