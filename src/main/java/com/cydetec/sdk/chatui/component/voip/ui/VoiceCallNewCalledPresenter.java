package com.cydetec.sdk.chatui.component.voip.ui;

/**
 * 被叫通话页的展示器
 */
public class VoiceCallNewCalledPresenter extends BaseCallPresenter<VoiceCallNewCalledActivity> {
}
