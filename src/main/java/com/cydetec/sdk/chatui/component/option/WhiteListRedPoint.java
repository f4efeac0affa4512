package com.cydetec.sdk.chatui.component.option;

/**
 * 提醒设置里"白名单"入口的红点：看过一次后不再显示
 */
public class WhiteListRedPoint {
    private static final String KEY = "white_list_red_point_read";

    public boolean isRead() {
        return SPManager.getInstance().getBoolean(KEY, false);
    }

    public void setHasRead() {
        SPManager.getInstance().save(KEY, true);
    }
}
