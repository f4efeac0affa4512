/*
 * Relays each registration ID from the vivo SDK by posting a VivoRegisterEvent on the default
 * EventBus, where VivoPushClient picks it up if it has registered.
 */
package com.cydetec.sdk.push.client.vivo;

import android.content.Context;

import com.cydetec.sdk.push.log.LogImpl;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * 继承OpenClientPushMessageReceiver用于接收vivo push的registerID
 *
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogImpl.i(TAG, "onReceiveRegId,registerID:" + s);
        EventBus.getDefault().post(new VivoRegisterEvent(s));
    }


}
