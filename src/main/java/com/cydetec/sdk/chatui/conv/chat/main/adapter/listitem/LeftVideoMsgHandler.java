package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;

public class LeftVideoMsgHandler extends BaseLeftMsgHandler<LeftVideoMsgHandler.LeftVideoViewHolder> {
    /**
     * Received video message: its uploaded thumbnail; a tap goes to the message click of the chat
     * (the video player).
     */
    public LeftVideoMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_video_left);
    }

    @Override
    protected LeftVideoViewHolder newViewHolder(View baseView, View detailView) {
        return new LeftVideoViewHolder(baseView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        VideoMsgBean bean = JsonUtil.fromJson(mMsg.getMsgContent(), VideoMsgBean.class);
        CydetecImageLoader.loadCenterCrop(mContext, bean == null ? null : bean.thumbnail_url, R.drawable.chatui_default_image,
                R.drawable.chatui_default_image, mViewHolder.mThumbnail);
    }

    static class LeftVideoViewHolder extends BaseLeftViewHolder {
        final ImageView mThumbnail;

        LeftVideoViewHolder(View baseView, View detailView) {
            super(baseView, detailView);
            mThumbnail = ViewHelper.findView(detailView, R.id.iv_chat_video_thumbnail);
        }
    }
}
