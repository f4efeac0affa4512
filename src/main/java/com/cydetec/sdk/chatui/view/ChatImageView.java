package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChatImageView extends ImageView {
    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
