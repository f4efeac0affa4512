package com.cydetec.sdk.chatui.conv.convlist;

import android.view.View;

public class ConvListMenuItem {
    /** An entry of the conversation list's menu: local icon or icon url, title, red point and action. */
    public int icon;
    public String iconUrl;
    public String title;
    public boolean showRedPoint;
    public View.OnClickListener clickListener;
}
