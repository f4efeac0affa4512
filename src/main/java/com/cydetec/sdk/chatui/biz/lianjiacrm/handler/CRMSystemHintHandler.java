/*
 * Shows a notice line for CRM envelopes, taking its text from the payload class that matches the
 * envelope type. An empty hint hides the notice text in release builds. In debug builds the text
 * stays visible and a toast shows the whole message as JSON. setNoticeText is always given a
 * non-null string.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmChatResponseBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmIncomingLineFailedBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSystemHintBean;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ChatNoticeBaseMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;

public class CRMSystemHintHandler extends ChatNoticeBaseMsgHandler implements CRMSubTypeMsgHandler {

    private CydetecCRMMsgBean mCrmMsgBean;

    public CRMSystemHintHandler(MsgHandlerParam handlerParam) {
        super(handlerParam);
    }

    @Override
    public void bindView() {
        // Parsed again on every bind, so getHint always reads the message currently bound.
        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);
        String hint = getHint();
        if (TextUtils.isEmpty(hint)) {
            // The debug flag comes from the chat UI dependency and decides between the toast and
            // hiding the text.
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(mContext, "不应该显示的MSG:" + JsonTools.toJson(mMsg));
                ((ChatNoticeBaseMsgHandler.ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView.setVisibility(View.VISIBLE);
            } else {
                ((ChatNoticeBaseMsgHandler.ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView.setVisibility(View.GONE);
            }
        } else {
            ((ChatNoticeBaseMsgHandler.ChatNoticeViewHolder) mViewHolder).mNoticeMsgTextView.setVisibility(View.VISIBLE);
        }
        // A payload can parse but still have a null message, so null is changed to an empty string
        // here.
        setNoticeText(hint == null ? "" : hint);
    }

    /**
     * Maps the envelope type to the payload class whose message field becomes the notice text.
     */
    private String getHint() {
        if (mCrmMsgBean == null) {
            return "";
        }

        // Types other than 7, 4 and 6 produce "", which takes the empty-hint path above; so does
        // a content bean that is missing or cannot be parsed.
        switch (mCrmMsgBean.type) {
            // All three cases parse the same content string, each into a different payload class,
            // and return only its message field.
            case 7:
                CrmSystemHintBean mSystemHintBean = JsonTools.fromJson(mCrmMsgBean.content, CrmSystemHintBean.class);
                return mSystemHintBean == null ? "" : mSystemHintBean.message;
            case 4:
                CrmChatResponseBean mChatResponseBean = JsonTools.fromJson(mCrmMsgBean.content, CrmChatResponseBean.class);
                return mChatResponseBean == null ? "" : mChatResponseBean.message;
            case 6:
                CrmIncomingLineFailedBean mLineFailedBean = JsonTools.fromJson(mCrmMsgBean.content, CrmIncomingLineFailedBean.class);
                return mLineFailedBean == null ? "" : mLineFailedBean.message;
            default:
                return "";
        }
    }
}
