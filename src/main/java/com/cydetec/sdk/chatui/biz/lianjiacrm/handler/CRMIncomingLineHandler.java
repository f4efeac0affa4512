/*
 * Renders a right-side CRM card whose text is the envelope's desc, with a fixed incoming-line hint
 * in the tail view. The envelope is parsed again on each bind, and the tail hint is shown whatever
 * the envelope holds.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseRightViewHolder;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class CRMIncomingLineHandler extends BaseRightMsgHandler<CRMIncomingLineHandler.RightTextMsgViewHolder> implements CRMSubTypeMsgHandler {
    static class RightTextMsgViewHolder extends BaseRightViewHolder {

        TextView mMsgTextView;
        TextView mIncomingLineHintTv;

        RightTextMsgViewHolder(View outerView, View innerView) {
            super(outerView, innerView);
            // The inner view must itself be a TextView, or this cast fails.
            mMsgTextView = (TextView) innerView;
            mIncomingLineHintTv = ViewHelper.findView(outerView, R.id.tv_chat_card_tail);
        }
    }

    private CydetecCRMMsgBean mCrmMsgBean;

    public CRMIncomingLineHandler(MsgHandlerParam handlerParam) {
        super(handlerParam, R.layout.chatui_chat_item_text_msg_right_crm_incoming);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        return R.layout.chatui_chat_item_main_right;
    }

    @Override
    protected void bindView() {
        // Runs the base right-side binding before the card's own text is set.
        super.bindView();

        mCrmMsgBean = JsonTools.fromJson(mMsg.getMsgContent(), CydetecCRMMsgBean.class);

        // If the envelope does not parse, hint stays null and the text view is set empty, which
        // clears text left by an earlier bind.
        String hint = null;
        if (null != mCrmMsgBean) {
            hint = mCrmMsgBean.desc;
        }
        mViewHolder.mMsgTextView.setText(hint);

        // Set and shown on every bind, so a reused holder never keeps the tail hidden.
        mViewHolder.mIncomingLineHintTv.setText(R.string.chatui_crm_incoming_line_hint);
        mViewHolder.mIncomingLineHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public RightTextMsgViewHolder newViewHolder(View outerView, View innerView) {
        return new RightTextMsgViewHolder(outerView, innerView);
    }
}
