package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import com.cydetec.sdk.chatui.R;

/** Right-side location message; LocationMsgHelper shows it. */
public class RightLocationMsgHandler extends BaseRightMsgHandler<RightLocationMsgHandler.RightLocationViewHolder> {

    public RightLocationMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_location_right);
    }

    @Override
    protected RightLocationViewHolder newViewHolder(View baseView, View detailView) {
        return new RightLocationViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        LocationMsgHelper.setupView(mContext, mMsg, mViewHolder.mDetailHolder);
    }

    static class RightLocationViewHolder extends BaseRightViewHolder {
        final LocationMsgHelper.ViewHolder mDetailHolder;

        RightLocationViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mDetailHolder = new LocationMsgHelper.ViewHolder(detailView);
        }
    }
}
