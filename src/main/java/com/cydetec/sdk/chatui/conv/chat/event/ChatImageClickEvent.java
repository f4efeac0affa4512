package com.cydetec.sdk.chatui.conv.chat.event;

import android.widget.ImageView;
import com.cydetec.sdk.im.db.table.Msg;

public class ChatImageClickEvent {
    public Msg msg;
    public ImageView imageView;

    public ChatImageClickEvent(Msg msg, ImageView imageView) {
        this.msg = msg;
        this.imageView = imageView;
    }
}
