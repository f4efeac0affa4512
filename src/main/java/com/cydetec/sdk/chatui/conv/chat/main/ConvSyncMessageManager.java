package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Context;

public class ConvSyncMessageManager {
    private final Context mContext;

    public ConvSyncMessageManager(Context context) {
        mContext = context.getApplicationContext();
    }
}
