package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import com.cydetec.sdk.chatui.R;

/** Left-side location message; LocationMsgHelper shows it. */
public class LeftLocationMsgHandler extends BaseLeftMsgHandler<LeftLocationMsgHandler.LeftLocationViewHolder> {

    public LeftLocationMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_location_left);
    }

    @Override
    protected LeftLocationViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftLocationViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        LocationMsgHelper.setupView(mContext, mMsg, mViewHolder.mDetailHolder);
    }

    static class LeftLocationViewHolder extends BaseLeftViewHolder {
        final LocationMsgHelper.ViewHolder mDetailHolder;

        LeftLocationViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mDetailHolder = new LocationMsgHelper.ViewHolder(detailView);
        }
    }
}
