/*
 * Supplies text for CRM messages outside the chat list. The short description is the trimmed desc
 * of the envelope, or an empty string when MsgContentUtils gives no envelope. The debug
 * description is the raw message type and content.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.content.Context;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

public class CRMMsgDescriptionHandler extends MsgDescriptionHandler {

    public CRMMsgDescriptionHandler() {
        super(600);
    }

    @Override
    public CharSequence getShortDescription(Context context, Msg msg, ConvBean convBean) {
        CydetecCRMMsgBean crmMsgBean = MsgContentUtils.getCydetecCRMMsgBean(msg);
        if (null == crmMsgBean) {
            return "";
        }
        return StringUtil.trim(crmMsgBean.desc);
    }

    @Override
    public String getDebugMsgContentDescription(Msg msg) {
        // For example, a message of type 5 with content {} gives "msgType: 5, content: {}".
        return StringUtil.format("msgType: %d, content: %s", msg.getMsgType(), msg.getMsgContent());
    }
}
