/*
 * Event asking the call screen to close; the no-argument form leaves hasError false and errorStr
 * null, while the other two set hasError, the int form resolving its string resource at
 * construction.
 */
package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.init.ContextHolder;

/**
 * Description :结束通话界面事件，包括errorStr
 */
public class CloseDialingUIEvent implements IEvent {

    public CloseDialingUIEvent() {

    }

    public CloseDialingUIEvent(int errorStringRes) {
        this.errorStr = ContextHolder.appContext().getString(errorStringRes);
        hasError = true;
    }

    /**
     * 是否有错误
     */
    public boolean hasError = false;

    /**
     * 错误描述
     */
    public String errorStr;

    public CloseDialingUIEvent(String errorStr) {
        this.errorStr = errorStr;
        hasError = true;
    }
}
