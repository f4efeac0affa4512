package com.cydetec.sdk.chatui.conv.chat.chatintent;

import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import java.util.Map;

public class MsgInfoExtras {
    public MsgBodyTransferBean msgs;
    public CharSequence presetText;
    public Map<String, String> srcMap;
    public long scrollToMsgId;
    public boolean isNeedConfirm;

    public MsgInfoExtras(MsgBodyTransferBean msgs, CharSequence presetText, Map<String, String> srcMap, long scrollToMsgId, boolean isNeedConfirm) {
        this.msgs = msgs;
        this.presetText = presetText;
        this.srcMap = srcMap;
        this.scrollToMsgId = scrollToMsgId;
        this.isNeedConfirm = isNeedConfirm;
    }
}
