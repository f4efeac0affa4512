package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;

import java.util.List;

/**
 * 服务端下发的通话页 UI
 */
public class UiResponseEvent implements IEvent {
    public List<UiResponseBean.UiItem> uiItems;

    public UiResponseEvent(List<UiResponseBean.UiItem> uiItems) {
        this.uiItems = uiItems;
    }
}
