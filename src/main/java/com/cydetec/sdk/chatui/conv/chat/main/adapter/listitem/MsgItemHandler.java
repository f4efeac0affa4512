package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.view.ViewGroup;
import com.cydetec.sdk.im.db.table.Msg;

public interface MsgItemHandler {
    /** Builds and binds the row of one message kind in the chat list. */
    View getView(ViewGroup parent);

    void bindView(View convertView, Msg msg, int position);
}
