package com.cydetec.sdk.chatui.biz.lianjiacrm;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

/** Hooks the customer-service (CRM) conversations into the IM: their messages and their conversations' life. */
public class CydetecCrm {
    public static void init() {
        ChatUiSdk.registerChatMsgProcessor(new CydetecCRMMsgCustomerProcessor());
        ChatUiSdk.setChatAccountConvLifecycleListener(new CydetecCrmLifecycleImpl());
    }
}
