package com.cydetec.common.abtest;

import com.cydetec.common.abtest.internal.NewAbBeans;

import java.util.List;

public interface ABCallback {
    void onABTestReceived(List<NewAbBeans> list);

    void onError(String errorMsg);
}
