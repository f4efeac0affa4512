package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.event.NetWorkConditionEvent;
import com.cydetec.sdk.im.event.IMEventBus;

/**
 * 通话中网络断开时提示
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtil.isConnected(context)) {
            IMEventBus.get().post(new NetWorkConditionEvent(context.getString(R.string.chatui_voice_call_interrupt_net)));
        }
    }
}
