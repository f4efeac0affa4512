package com.cydetec.sdk.chatui.component.camera.listener;

/**
 * 相机页的返回
 */
public interface ReturnListener {
    void onReturn();
}
