package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;

public class RightLocationMsgHandler extends BaseRightMsgHandler<RightLocationMsgHandler.RightLocationViewHolder> {
    /**
     * Location message: the place's name and address over its map snapshot (the local one while it
     * uploads); a tap goes to the message click of the chat (the location's map).
     */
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
        LocationMsgBean bean = JsonUtil.fromJson(mMsg.getMsgContent(), LocationMsgBean.class);
        mViewHolder.mName.setText(bean == null ? null : bean.name);
        mViewHolder.mAddress.setText(bean == null ? null : bean.address);
        String map = !TextUtils.isEmpty(mMsg.getFilePath()) ? mMsg.getFilePath() : bean == null ? null : bean.url;
        CydetecImageLoader.loadCenterCrop(mContext, map, R.drawable.chatui_default_image,
                R.drawable.chatui_default_image, mViewHolder.mMap);
    }

    static class RightLocationViewHolder extends BaseRightViewHolder {
        final TextView mName;
        final TextView mAddress;
        final ImageView mMap;

        RightLocationViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mName = ViewHelper.findView(detailView, R.id.tv_chat_location_name);
            mAddress = ViewHelper.findView(detailView, R.id.tv_chat_location_address);
            mMap = ViewHelper.findView(detailView, R.id.iv_chat_location_map);
        }
    }
}
