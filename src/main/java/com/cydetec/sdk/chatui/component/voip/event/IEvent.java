package com.cydetec.sdk.chatui.component.voip.event;

/**
 * 语音通话状态机发给界面的事件
 */
public interface IEvent {
}
