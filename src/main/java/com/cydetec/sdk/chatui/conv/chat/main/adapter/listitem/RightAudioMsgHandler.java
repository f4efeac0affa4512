package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;

public class RightAudioMsgHandler extends BaseRightMsgHandler<RightAudioMsgHandler.RightAudioViewHolder> {
    /** Voice message: its length in seconds and, once turned into text, its text; a tap plays it (or stops it while it plays). */
    public RightAudioMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_audio_right);
    }

    @Override
    protected RightAudioViewHolder newViewHolder(View baseView, View detailView) {
        return new RightAudioViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AudioMsgBean bean = JsonUtil.fromJson(mMsg.getMsgContent(), AudioMsgBean.class);
        mViewHolder.mDuration.setText(mContext.getString(R.string.chatui_chat_audio_duration, bean == null ? 0 : bean.duration));
        AudioMsgHelper.showText(mViewHolder.mText, bean);
        setDetailLayoutOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioMsgHelper.play(mMsg);
            }
        });
    }

    static class RightAudioViewHolder extends BaseRightViewHolder {
        final TextView mDuration;
        final TextView mText;

        RightAudioViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mDuration = ViewHelper.findView(detailView, R.id.tv_chat_audio_duration);
            mText = ViewHelper.findView(detailView, R.id.tv_chat_audio_text);
        }
    }
}
