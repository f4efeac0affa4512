package com.cydetec.sdk.chatui.biz.lianjiacrm;

import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;

public interface CydetecCRMListener {
    void sendCydetecCRMMsg(CydetecCRMMsgBean cydetecCRMMsgBean, boolean isShowSending);
}
