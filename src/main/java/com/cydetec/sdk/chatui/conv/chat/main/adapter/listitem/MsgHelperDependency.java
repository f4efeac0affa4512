package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

public interface MsgHelperDependency {
    /** What a message helper asks of the row handler it binds for. */
    void setDetailLayoutOnClickListener(View.OnClickListener listener);
}
