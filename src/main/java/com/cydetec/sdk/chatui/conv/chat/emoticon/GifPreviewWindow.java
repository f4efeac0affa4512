package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.GifEmoticonHelper;

public class GifPreviewWindow extends PopupWindow {
    /** The enlarged emoticon shown above the cell under the finger. */
    private final ImageView mImageView;
    private final TextView mNameView;
    private final GifEmoticonHelper mHelper;

    public GifPreviewWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.chatui_emoticon_preview_window, null),
                context.getResources().getDimensionPixelSize(R.dimen.chatui_chat_emotion_max_len),
                context.getResources().getDimensionPixelSize(R.dimen.chatui_chat_emotion_max_len));
        mImageView = getContentView().findViewById(R.id.iv_face);
        mNameView = getContentView().findViewById(R.id.tv_name);
        mHelper = new GifEmoticonHelper(context);
    }

    public void showOrUpdate(View anchor, GifEmoticonManageBean bean) {
        mHelper.setupGifView(bean, mImageView);
        mNameView.setText(bean.name);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - getWidth()) / 2;
        int y = location[1] - getHeight();
        if (isShowing()) {
            update(x, y, getWidth(), getHeight());
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }
}
