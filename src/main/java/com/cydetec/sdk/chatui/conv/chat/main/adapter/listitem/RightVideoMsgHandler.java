package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.VideoCompressionEvent;
import com.cydetec.sdk.chatui.conv.chat.media.VideoPlayActivty;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;

public class RightVideoMsgHandler extends BaseRightMsgHandler<RightVideoMsgHandler.RightVideoViewHolder> {
    /**
     * Own video message: its thumbnail, and while it is compressed before sending a "compressing"
     * state (status 1) that ends at status 3; a tap plays the video.
     */
    public RightVideoMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_video_right);
    }

    @Override
    protected RightVideoViewHolder newViewHolder(View baseLayoutView, View contentLayoutView) {
        return new RightVideoViewHolder(baseLayoutView, contentLayoutView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        final VideoMsgBean bean = JsonUtil.fromJson(mMsg.getMsgContent(), VideoMsgBean.class);
        if (bean != null) {
            CydetecImageLoader.loadCenterCrop(mContext, bean.thumbnail_url, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, mViewHolder.mThumbnail);
        }
        setDetailLayoutOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    mContext.startActivity(VideoPlayActivty.getStartIntent(mContext, bean, mChatContext.getConvBean()));
                }
            }
        });
    }

    public void onVideoCompression(VideoCompressionEvent event) {
        if (mViewHolder != null && event.msg == mMsg) {
            mViewHolder.mCompressing.setVisibility(event.status == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** Upload progress of the video: a percentage while it uploads, nothing before and after. */
    public void onVideoUpload(CallBackWithEventListener.MessageProcessEvent event, int progress) {
        if (mViewHolder == null) {
            return;
        }
        boolean uploading = event == CallBackWithEventListener.MessageProcessEvent.VIDEOMSG_STATE_UPLOAD_PROCESSING;
        mViewHolder.mCompressing.setVisibility(uploading ? View.VISIBLE : View.GONE);
        if (uploading) {
            mViewHolder.mCompressing.setText(progress + "%");
        } else {
            mViewHolder.mCompressing.setText(R.string.chatui_chat_video_compressing);
        }
    }

    static class RightVideoViewHolder extends BaseRightViewHolder {
        final ImageView mThumbnail;
        final TextView mCompressing;

        RightVideoViewHolder(View baseLayoutView, View contentLayoutView) {
            super(baseLayoutView, contentLayoutView);
            mThumbnail = ViewHelper.findView(contentLayoutView, R.id.iv_chat_video_thumbnail);
            mCompressing = ViewHelper.findView(contentLayoutView, R.id.tv_chat_video_compressing);
        }
    }
}
