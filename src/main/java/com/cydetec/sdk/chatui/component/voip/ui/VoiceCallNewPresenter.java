package com.cydetec.sdk.chatui.component.voip.ui;

/**
 * 主叫通话页的展示器
 */
public class VoiceCallNewPresenter extends BaseCallPresenter<VoiceCallNewActivity> {
}
