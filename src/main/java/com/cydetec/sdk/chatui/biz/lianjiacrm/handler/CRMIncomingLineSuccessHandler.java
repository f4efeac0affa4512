/*
 * Renders a left-side card for a successful incoming line, showing the payload's message with a
 * fixed success hint in the tail view. The card appears only when both the envelope and its
 * content payload parse and sessionStatus is 1. Every other case hides the whole item view, so the
 * message takes no visible space in the list.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmIncomingLineSucessBean;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class CRMIncomingLineSuccessHandler extends BaseLeftMsgHandler<CRMIncomingLineSuccessHandler.LeftTextMsgViewHolder> implements CRMSubTypeMsgHandler {
    static class LeftTextMsgViewHolder extends BaseLeftViewHolder {

        TextView mMsgTextView;
        TextView mIncomingLineHintTv;

        LeftTextMsgViewHolder(View outerView, View innerView) {
            super(outerView, innerView);
            // The inner view must itself be a TextView; it receives the payload's message.
            mMsgTextView = (TextView) innerView;
            mIncomingLineHintTv = ViewHelper.findView(outerView, R.id.tv_chat_card_tail);
        }
    }

    private CydetecCRMMsgBean mCrmMsgBean;

    public CRMIncomingLineSuccessHandler(MsgHandlerParam handlerParam) {
        super(handlerParam, R.layout.chatui_chat_item_text_msg_left_crm_incoming);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        return R.layout.chatui_chat_item_main_left;
    }

    @Override
    protected void bindView() {
        // Runs the base left-side binding before visibility and text are decided.
        super.bindView();

        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);

        // A null mCrmMsgBean is treated like an unparseable inner content bean below.
        CrmIncomingLineSucessBean crmIncomingLineSucessBean = null != mCrmMsgBean
                ? JsonTools.fromJson(mCrmMsgBean.content, CrmIncomingLineSucessBean.class) : null;
        if (null != crmIncomingLineSucessBean) {
            if (crmIncomingLineSucessBean.sessionStatus == 1) {
                // Holders are reused, so VISIBLE must be set again here after an earlier bind may
                // have hidden this item view.
                mViewHolder.getView().setVisibility(View.VISIBLE);

                // A null message leaves the text view empty.
                String hint = crmIncomingLineSucessBean.message;
                mViewHolder.mMsgTextView.setText(hint);

                mViewHolder.mIncomingLineHintTv.setText(R.string.chatui_crm_incoming_line_success_hint);
                mViewHolder.mIncomingLineHintTv.setVisibility(View.VISIBLE);
            } else { // sessionStatus 不为1时不用显示该卡片
                mViewHolder.getView().setVisibility(View.GONE);
            }
        } else {
            mViewHolder.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public LeftTextMsgViewHolder newViewHolder(View outerView, View innerView) {
        return new LeftTextMsgViewHolder(outerView, innerView);
    }
}
