package com.cydetec.sdk.chatui.component.option.event;

/**
 * 停止强提醒的铃声和震动(如来了语音通话)
 */
public class CloseSRRingAndVibratorEvent {
}
