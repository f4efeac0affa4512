package com.cydetec.sdk.chatui.conv.bean;

/** What a UI command's callback request answered, with the command that asked. */
public class UiNotifyResponseCallbackBean {
    public com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo callbackInfo;
    public UpdatePartialUiCmdBean cmdBean;

    public UiNotifyResponseCallbackBean(com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo callbackInfo,
                                        UpdatePartialUiCmdBean cmdBean) {
        this.callbackInfo = callbackInfo;
        this.cmdBean = cmdBean;
    }
}
