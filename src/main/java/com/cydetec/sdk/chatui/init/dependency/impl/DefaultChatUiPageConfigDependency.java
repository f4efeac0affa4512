package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/** The manifest's themes, a white status bar with dark icons, no empty view and each switch at its default. */
public class DefaultChatUiPageConfigDependency implements IChatUiPageConfigDependency {
    @Override
    public int getActivityThemeResId(Class<?> activityClass) {
        return 0;
    }

    @Override
    public boolean isLightTheme(Class<?> activityClass) {
        return true;
    }

    @Override
    public int getStatusBarColor(Class<?> activityClass) {
        return R.color.chatui_status_bar;
    }

    @Override
    public String getPluginName() {
        return "chatui";
    }

    @Override
    public boolean getPageSwitchConfig(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public View getNoDataView(Context activityContext, ViewGroup parent, boolean attachToRoot, int source) {
        return null;
    }
}
