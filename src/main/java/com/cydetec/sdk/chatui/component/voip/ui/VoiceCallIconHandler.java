package com.cydetec.sdk.chatui.component.voip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 被叫页底部的图标按钮(接听/拒接)
 */
public class VoiceCallIconHandler {

    public static class IconViewHolder {
        public final View mRootView;
        public final ImageView mIconImg;
        public final TextView mIconTv;

        public IconViewHolder(View rootView) {
            mRootView = rootView;
            mIconImg = rootView.findViewById(R.id.chatui_iv_call_icon);
            mIconTv = rootView.findViewById(R.id.chatui_tv_call_icon);
        }
    }
}
