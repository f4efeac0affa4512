package com.cydetec.sdk.chatui.conv.filter;

import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;

public interface FilterConvInterface {
    void onFilterConfirm(ConvListFilterInfo convListFilterInfo, boolean isFlitering);
}
