package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

public interface CRMSubTypeMsgHandler {
}
