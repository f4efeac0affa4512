package com.cydetec.sdk.chatui.conv.filter;

import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;

public interface OnFilterListener {
    void onFilterOptionChange(FilterOptionBean optionBean);

    void hideFilterWindow();

    void onFilterConfirm(ConvListFilterInfo info, boolean isNeedRefresh);
}
