package com.cydetec.sdk.chatui.component.voip.bean;

import java.util.List;

/**
 * 服务端下发的通话页 UI：位置 1 为提示文字，位置 2 为动态卡片
 */
public class UiResponseBean {
    public String call_id;
    public List<UiItem> ui_items;

    public static class UiItem {
        public int location;
        public String templeteId;
        /** 位置 2 距底部，屏幕高度的百分比 */
        public int marginBottom;
        public String uiModel;
    }

    public static class ImVoipOne {
        public String text1;
    }

    public static class ImVoipTwo {
    }
}
