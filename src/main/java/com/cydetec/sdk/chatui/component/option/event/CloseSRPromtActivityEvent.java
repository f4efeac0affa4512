package com.cydetec.sdk.chatui.component.option.event;

/**
 * 关闭强提醒弹窗(该会话已被打开)
 */
public class CloseSRPromtActivityEvent {
    public long convId;

    public CloseSRPromtActivityEvent(long convId) {
        this.convId = convId;
    }
}
